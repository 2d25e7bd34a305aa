/*
 * ButterKnife binding that finds the username EditText in the inflated view and stores it on the
 * fragment. unbind nulls that field, and a second call throws.
 */
package com.garverex.kewe.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ChangeUsernameDialogFragment_ViewBinding implements Unbinder {
  private ChangeUsernameDialogFragment target;

  @UiThread
  public ChangeUsernameDialogFragment_ViewBinding(ChangeUsernameDialogFragment target, View source) {
    this.target = target;

    // The lookup fails with an error naming mUsernameEditText if the username id is absent or is
    // not an EditText.
    target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeUsernameDialogFragment target = this.target;
    // Clearing the target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameEditText = null;
  }
}
