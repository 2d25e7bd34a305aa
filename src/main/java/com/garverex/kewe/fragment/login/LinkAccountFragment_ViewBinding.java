/*
 * Connects the fragment's ten view fields to views in its inflated layout and releases them again.
 * The constructor looks up each id under source and assigns the result directly to the fragment's
 * package-private fields. findRequiredView and findRequiredViewAsType fail at bind time if a view
 * is missing or has the wrong type, and the text passed with each call names the field in that
 * error. unbind clears its own target first, then nulls every field, so a second call throws
 * instead of clearing twice.
 */
package com.garverex.kewe.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;

public class LinkAccountFragment_ViewBinding implements Unbinder {
  private LinkAccountFragment target;

  @UiThread
  public LinkAccountFragment_ViewBinding(LinkAccountFragment target, View source) {
    this.target = target;

    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
    // The login form and the two forgot-password views are bound as plain View, so no type check
    // is made for them.
    target.mLoginFormView = Utils.findRequiredView(source, R.id.login_form, "field 'mLoginFormView'");
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'mSignInButton'", Button.class);
    target.mProviderIcon = Utils.findRequiredViewAsType(source, R.id.provider_icon, "field 'mProviderIcon'", ImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
    target.mForgotPassIcon = Utils.findRequiredView(source, R.id.forgot_pass_icon, "field 'mForgotPassIcon'");
    target.mForgotPassButton = Utils.findRequiredView(source, R.id.forgot_pass, "field 'mForgotPassButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkAccountFragment target = this.target;
    // A second unbind throws IllegalStateException because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the retained fragment from holding on to the old view
    // hierarchy after its view is destroyed.
    target.mUsernameView = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.mProgress = null;
    target.mLoginFormView = null;
    target.mSignInButton = null;
    target.mProviderIcon = null;
    target.mAvatarView = null;
    target.mForgotPassIcon = null;
    target.mForgotPassButton = null;
  }
}
