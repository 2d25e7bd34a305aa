/*
 * Binds a PhotoFiltersAdapter.ViewHolder to its views. The constructor finds the thumbnail and
 * name views inside source and stores them on the holder, and unbind sets both back to null.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public final class PhotoFiltersAdapter$ViewHolder_ViewBinding implements Unbinder {

  private PhotoFiltersAdapter.ViewHolder target;

  @UiThread
  public PhotoFiltersAdapter$ViewHolder_ViewBinding(PhotoFiltersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoFiltersAdapter.ViewHolder target = this.target;
    // target is cleared just below, so a second unbind call reaches this check and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.name = null;
  }
}
