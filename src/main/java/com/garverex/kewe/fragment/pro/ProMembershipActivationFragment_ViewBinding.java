/*
 * Binds ProMembershipActivationFragment's switch and note text to views found by ID in the
 * inflated layout, and clears both on unbind.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ProMembershipActivationFragment_ViewBinding implements Unbinder {
  private ProMembershipActivationFragment target;

  @UiThread
  public ProMembershipActivationFragment_ViewBinding(ProMembershipActivationFragment target,
      View source) {
    this.target = target;

    // Both lookups are required: a missing ID, or a view that is not a SwitchCompat or TextView,
    // throws here and names the field from the description string.
    target.mStateSwitch = Utils.findRequiredViewAsType(source, R.id.pro_state, "field 'mStateSwitch'", SwitchCompat.class);
    target.mStateNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'mStateNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProMembershipActivationFragment target = this.target;
    // unbind works once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateSwitch = null;
    target.mStateNote = null;
  }
}
