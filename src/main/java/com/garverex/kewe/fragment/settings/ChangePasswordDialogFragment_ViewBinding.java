/*
 * ButterKnife view binding for ChangePasswordDialogFragment: the constructor looks up the three
 * password EditTexts in the inflated view and stores them on the fragment. unbind clears them
 * again and can be called only once.
 */
package com.garverex.kewe.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ChangePasswordDialogFragment_ViewBinding implements Unbinder {
  private ChangePasswordDialogFragment target;

  @UiThread
  public ChangePasswordDialogFragment_ViewBinding(ChangePasswordDialogFragment target, View source) {
    this.target = target;

    // A required lookup fails with an error that names the field if the id is missing from the
    // layout or the view is not an EditText.
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.new_password_again, "field 'mNewPasswordAgain'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordDialogFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing them
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mNewPasswordAgain = null;
  }
}
