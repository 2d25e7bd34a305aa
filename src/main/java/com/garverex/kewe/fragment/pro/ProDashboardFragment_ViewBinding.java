/*
 * Assigns the pro dashboard page's three item views and its subscription distribution view from an
 * inflated layout by id, checking each view's class, and clears them on unbind. The fragment's
 * fields are usable from construction until unbind, and unbind may be called only once per
 * binding.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.settings.DashboardItemView;
import com.garverex.kewe.view.settings.SubscriptionDistributionView;

public class ProDashboardFragment_ViewBinding implements Unbinder {
  private ProDashboardFragment target;

  @UiThread
  public ProDashboardFragment_ViewBinding(ProDashboardFragment target, View source) {
    this.target = target;

    target.mRevenue = Utils.findRequiredViewAsType(source, R.id.revenue, "field 'mRevenue'", DashboardItemView.class);
    target.mTrialFollowers = Utils.findRequiredViewAsType(source, R.id.trial_followers, "field 'mTrialFollowers'", DashboardItemView.class);
    target.mProFollowers = Utils.findRequiredViewAsType(source, R.id.pro_followers, "field 'mProFollowers'", DashboardItemView.class);
    target.mSubscriptionsView = Utils.findRequiredViewAsType(source, R.id.subscriptions, "field 'mSubscriptionsView'", SubscriptionDistributionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProDashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRevenue = null;
    target.mTrialFollowers = null;
    target.mProFollowers = null;
    target.mSubscriptionsView = null;
  }
}
