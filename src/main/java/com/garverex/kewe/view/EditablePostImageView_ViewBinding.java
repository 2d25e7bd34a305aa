/*
 * Finds the image view, the resizing text field and the progress bar in a source view and assigns
 * them to the target's fields. findRequiredViewAsType fails if any of them is missing or has
 * another type. unbind nulls the fields and detaches the target, and with one argument the target
 * is also the source.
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

public class EditablePostImageView_ViewBinding implements Unbinder {
  private EditablePostImageView target;

  @UiThread
  public EditablePostImageView_ViewBinding(EditablePostImageView target) {
    this(target, target);
  }

  @UiThread
  public EditablePostImageView_ViewBinding(EditablePostImageView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'text'", AutoResizeEditText.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.post_image_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditablePostImageView target = this.target;
    // Calling unbind twice throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.progress = null;
  }
}
