/*
 * Connects ProMemberFragment's nine view fields to views found by ID in a given root view, and
 * later clears them. The constructor must run on an inflated layout that has every one of these
 * IDs, since each lookup is required. unbind may be called only once per binding.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ProMemberFragment_ViewBinding implements Unbinder {
  private ProMemberFragment target;

  @UiThread
  public ProMemberFragment_ViewBinding(ProMemberFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the ID is missing from source and
    // fails on a view of another type, naming the field from the string argument; findRequiredView
    // does the missing-ID check without the cast.
    target.mState = Utils.findRequiredViewAsType(source, R.id.pro_state, "field 'mState'", TextView.class);
    target.mDashboard = Utils.findRequiredView(source, R.id.btn_dashboard, "field 'mDashboard'");
    target.mPayments = Utils.findRequiredView(source, R.id.btn_payments, "field 'mPayments'");
    target.mNotifications = Utils.findRequiredView(source, R.id.btn_notifications, "field 'mNotifications'");
    target.mPaypal = Utils.findRequiredView(source, R.id.btn_paypal, "field 'mPaypal'");
    target.mPaypalAddress = Utils.findRequiredViewAsType(source, R.id.btn_paypal_address, "field 'mPaypalAddress'", TextView.class);
    target.mSubscriptionPhoto = Utils.findRequiredView(source, R.id.btn_subscription_photo, "field 'mSubscriptionPhoto'");
    target.mSubscriptionContainer = Utils.findRequiredView(source, R.id.subscription_container, "field 'mSubscriptionContainer'");
    target.mSubscription = Utils.findRequiredView(source, R.id.btn_subscription, "field 'mSubscription'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProMemberFragment target = this.target;
    // A second unbind throws instead of nulling the fields again, because target was set to null
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view hierarchy without holding on to its
    // views.
    target.mState = null;
    target.mDashboard = null;
    target.mPayments = null;
    target.mNotifications = null;
    target.mPaypal = null;
    target.mPaypalAddress = null;
    target.mSubscriptionPhoto = null;
    target.mSubscriptionContainer = null;
    target.mSubscription = null;
  }
}
