/*
 * Binds the fragment's five view fields to views in the inflated layout and clears them again when
 * unbound.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.PageIndicatorView;

public class SubscriptionTierPurchaseFragment_ViewBinding implements Unbinder {
  private SubscriptionTierPurchaseFragment target;

  /**
   * Runs on the UI thread; each lookup finds the view by id and casts it, and the field name
   * string labels the error when a view is missing or has the wrong type.
   */
  @UiThread
  public SubscriptionTierPurchaseFragment_ViewBinding(SubscriptionTierPurchaseFragment target,
      View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicatorView.class);
    target.mSubscribeButton = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'mSubscribeButton'", Button.class);
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'mTerms'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  /**
   * Drops the target reference first so a second call throws, then nulls every view field so the
   * fragment keeps no references to the old view hierarchy.
   */
  @Override
  @CallSuper
  public void unbind() {
    SubscriptionTierPurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.mSubscribeButton = null;
    target.mTerms = null;
    target.mToolbar = null;
  }
}
