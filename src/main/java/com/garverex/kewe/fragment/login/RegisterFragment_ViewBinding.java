/*
 * Connects a RegisterFragment's view fields to the widgets in its inflated layout through
 * ButterKnife's Unbinder. The constructor looks up each view id inside the given source view and
 * assigns it, casting where a concrete widget type is needed, and unbind clears those same fields.
 * The binding keeps the fragment as its target only between those two calls.
 */
package com.garverex.kewe.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind relies on it to detect a repeated call.
   */
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout lacking one of these ids, or holding a view of the
    // wrong class, fails here with the quoted field name in the message.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarImageView'", ImageView.class);
    // Fields bound with the untyped lookup are kept as plain View, so no cast is applied to them.
    target.mAvatarPlaceholder = Utils.findRequiredView(source, R.id.avatar_placeholder, "field 'mAvatarPlaceholder'");
    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", EditText.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mSignUpButton = Utils.findRequiredViewAsType(source, R.id.sign_up_button, "field 'mSignUpButton'", Button.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mFacebookButton = Utils.findRequiredView(source, R.id.btn_facebook, "field 'mFacebookButton'");
    target.mGoogleButton = Utils.findRequiredView(source, R.id.btn_google, "field 'mGoogleButton'");
    target.mTerms = Utils.findRequiredView(source, R.id.terms, "field 'mTerms'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; target is nulled before the fields
    // are cleared, so any repeated call trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view hierarchy without holding
    // the widgets; after this, code reading these fields gets null.
    target.mAvatarImageView = null;
    target.mAvatarPlaceholder = null;
    target.mUsernameView = null;
    target.mNameView = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.mSignUpButton = null;
    target.mProgress = null;
    target.mScrollView = null;
    target.mFacebookButton = null;
    target.mGoogleButton = null;
    target.mTerms = null;
  }
}
