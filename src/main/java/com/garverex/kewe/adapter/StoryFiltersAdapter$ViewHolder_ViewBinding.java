/*
 * Finds the thumbnail image and the name text in a filter item and assigns them to the holder's
 * fields. The binding is created with the holder and the item's root view. unbind() nulls both
 * fields and detaches the holder, and it may run only once.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public final class StoryFiltersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoryFiltersAdapter.ViewHolder target;

  @UiThread
  public StoryFiltersAdapter$ViewHolder_ViewBinding(StoryFiltersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Binding fails immediately if the thumbnail view is missing or is not an ImageView.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    StoryFiltersAdapter.ViewHolder target = this.target;
    // Calling unbind() again throws, because the holder has already been detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.name = null;
  }
}
