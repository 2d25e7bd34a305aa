/*
 * Binds an activity thumbnail item's image view and auto-resizing text view to its holder's fields
 * by looking each up by id in the source view. The lookup fails if either view is missing or of
 * another type. unbind then clears both fields.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.AutoResizeTextView;

public class ActivityAdapter$ThumbnailViewHolder_ViewBinding implements Unbinder {
  private ActivityAdapter.ThumbnailViewHolder target;

  @UiThread
  public ActivityAdapter$ThumbnailViewHolder_ViewBinding(ActivityAdapter.ThumbnailViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.post_thumbnail, "field 'thumbnail'", ImageView.class);
    target.textThumbnail = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'textThumbnail'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAdapter.ThumbnailViewHolder target = this.target;
    // A second unbind throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.textThumbnail = null;
  }
}
