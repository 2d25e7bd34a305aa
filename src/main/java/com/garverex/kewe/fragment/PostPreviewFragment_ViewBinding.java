/*
 * Finds PostPreviewFragment's text view and progress view in the inflated layout and stores them
 * on the fragment; unbind sets both to null.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.AutoResizeTextView;
import com.garverex.kewe.view.ProgressView;

public class PostPreviewFragment_ViewBinding implements Unbinder {
  private PostPreviewFragment target;

  @UiThread
  public PostPreviewFragment_ViewBinding(PostPreviewFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has a different type, naming the
    // field in the message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'mTextView'", AutoResizeTextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostPreviewFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mProgress = null;
  }
}
