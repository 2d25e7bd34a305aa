/*
 * Binds the fragment's input field, button and progress view by id from the inflated layout passed
 * in, and clears them again on unbind.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;

public class ForgotPassFragment_ViewBinding implements Unbinder {
  private ForgotPassFragment target;

  @UiThread
  public ForgotPassFragment_ViewBinding(ForgotPassFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // its message.
    target.mUserhandleView = Utils.findRequiredViewAsType(source, R.id.username_or_email, "field 'mUserhandleView'", EditText.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.forgot_pass_button, "field 'mButton'", Button.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPassFragment target = this.target;
    // Unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserhandleView = null;
    target.mButton = null;
    target.mProgress = null;
  }
}
