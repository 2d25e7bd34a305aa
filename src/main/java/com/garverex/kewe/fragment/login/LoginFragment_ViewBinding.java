/*
 * Binds LoginFragment's eight @BindView fields to the inflated login layout and releases them on
 * unbind. Four lookups are typed and cast to EditText, Button or ProgressView. The other four
 * fields are plain Views, so any view type satisfies those ids. Every lookup is required and
 * throws if its id is missing.
 */
package com.garverex.kewe.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'mSignInButton'", Button.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
    // From here on the lookups are untyped; they check only that the id exists.
    target.mLoginFormView = Utils.findRequiredView(source, R.id.login_form, "field 'mLoginFormView'");
    target.mForgotPassButton = Utils.findRequiredView(source, R.id.forgot_pass, "field 'mForgotPassButton'");
    target.mFacebookButton = Utils.findRequiredView(source, R.id.btn_facebook, "field 'mFacebookButton'");
    target.mGoogleButton = Utils.findRequiredView(source, R.id.btn_google, "field 'mGoogleButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws here. After the first, showProgress in LoginFragment sees a null
    // mProgress and does nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameView = null;
    target.mPasswordView = null;
    target.mSignInButton = null;
    target.mProgress = null;
    target.mLoginFormView = null;
    target.mForgotPassButton = null;
    target.mFacebookButton = null;
    target.mGoogleButton = null;
  }
}
