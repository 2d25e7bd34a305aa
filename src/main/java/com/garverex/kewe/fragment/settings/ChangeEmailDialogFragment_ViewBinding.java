/*
 * Binds ChangeEmailDialogFragment's email EditText from the layout and clears it again. The
 * constructor sets the field, and unbind drops both the field and the target reference. Only the
 * first unbind call succeeds.
 */
package com.garverex.kewe.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ChangeEmailDialogFragment_ViewBinding implements Unbinder {
  private ChangeEmailDialogFragment target;

  @UiThread
  public ChangeEmailDialogFragment_ViewBinding(ChangeEmailDialogFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no R.id.email view or that view is not an EditText.
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEmailDialogFragment target = this.target;
    // A second unbind finds the reference already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
  }
}
