/*
 * Binds PostImageView's image, auto-resizing text and progress bar to their ids; unbind sets them
 * back to null. Built with one argument, it searches the view itself, and a missing id raises an
 * error naming the field.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PostImageView_ViewBinding implements Unbinder {
  private PostImageView target;

  @UiThread
  public PostImageView_ViewBinding(PostImageView target) {
    this(target, target);
  }

  @UiThread
  public PostImageView_ViewBinding(PostImageView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'text'", AutoResizeTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.post_image_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostImageView target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.progress = null;
  }
}
