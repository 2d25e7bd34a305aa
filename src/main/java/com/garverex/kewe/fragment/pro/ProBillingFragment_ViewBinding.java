/*
 * Assigns the billing fragment's six text inputs from an inflated layout by id and clears them
 * again on unbind. Construction checks that each view exists and is an EditText. Unbind detaches
 * the fragment and may be called only once per binding.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ProBillingFragment_ViewBinding implements Unbinder {
  private ProBillingFragment target;

  @UiThread
  public ProBillingFragment_ViewBinding(ProBillingFragment target, View source) {
    this.target = target;

    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", EditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", EditText.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", EditText.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", EditText.class);
    target.mZipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'mZipcode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProBillingFragment target = this.target;
    // A repeated unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mLastName = null;
    target.mAddress = null;
    target.mCity = null;
    target.mState = null;
    target.mZipcode = null;
  }
}
