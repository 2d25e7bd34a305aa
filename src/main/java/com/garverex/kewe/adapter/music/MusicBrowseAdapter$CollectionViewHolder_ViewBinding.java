/*
 * Attaches the title, subtitle and nested list of a browse collection row to its holder's fields,
 * and detaches them later. The constructor finds each view by id inside the row view. unbind then
 * clears the fields, and it may run only once.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MusicBrowseAdapter$CollectionViewHolder_ViewBinding implements Unbinder {
  private MusicBrowseAdapter.CollectionViewHolder target;

  @UiThread
  public MusicBrowseAdapter$CollectionViewHolder_ViewBinding(MusicBrowseAdapter.CollectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at bind time with an error naming the field if the id is absent from the
    // row layout or is not of the expected view class.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicBrowseAdapter.CollectionViewHolder target = this.target;
    // The target is cleared before its fields, so a second call to unbind is caught here instead
    // of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.recyclerView = null;
  }
}
