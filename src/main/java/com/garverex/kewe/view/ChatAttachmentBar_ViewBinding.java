/*
 * Wires the ChatAttachmentBar's container and button fields to views found by id, and clears them
 * again on unbind. The one-argument constructor looks the views up in the bar itself, which works
 * because the bar inflates its layout into itself. The constructors and unbind are annotated to
 * run on the UI thread.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ChatAttachmentBar_ViewBinding implements Unbinder {
  private ChatAttachmentBar target;

  @UiThread
  public ChatAttachmentBar_ViewBinding(ChatAttachmentBar target) {
    this(target, target);
  }

  @UiThread
  public ChatAttachmentBar_ViewBinding(ChatAttachmentBar target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a mismatch between
    // layout and fields shows up at bind time.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.attachment_text, "field 'mText'", ImageButton.class);
    target.mGallery = Utils.findRequiredViewAsType(source, R.id.attachment_gallery, "field 'mGallery'", ImageButton.class);
    target.mCamera = Utils.findRequiredViewAsType(source, R.id.attachment_camera, "field 'mCamera'", ImageButton.class);
    target.mSticker = Utils.findRequiredViewAsType(source, R.id.attachment_sticker, "field 'mSticker'", ImageButton.class);
    target.mDrawing = Utils.findRequiredViewAsType(source, R.id.attachment_drawing, "field 'mDrawing'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    ChatAttachmentBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.mText = null;
    target.mGallery = null;
    target.mCamera = null;
    target.mSticker = null;
    target.mDrawing = null;
  }
}
