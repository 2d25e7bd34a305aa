/*
 * Binds the welcome pager fragment's view fields to views found by id in a source view, and clears
 * them again on unbind. The constructor looks up the pager, the indicator views and the skip
 * button and stores each on the target. unbind nulls those same fields and drops the target
 * reference, so it can succeed only once per binding.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class WelcomePagerFragment_ViewBinding implements Unbinder {
  private WelcomePagerFragment target;

  @UiThread
  public WelcomePagerFragment_ViewBinding(WelcomePagerFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookups fail the binding at once when an id is absent or the view has
    // the wrong type, rather than leaving a null field.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicatorWelcome = Utils.findRequiredView(source, R.id.indicator_welcome, "field 'mIndicatorWelcome'");
    target.mIndicatorShare = Utils.findRequiredView(source, R.id.indicator_share, "field 'mIndicatorShare'");
    target.mIndicatorChat = Utils.findRequiredView(source, R.id.indicator_chat, "field 'mIndicatorChat'");
    target.mIndicatorDiscover = Utils.findRequiredView(source, R.id.indicator_discover, "field 'mIndicatorDiscover'");
    target.mSkipButton = Utils.findRequiredViewAsType(source, R.id.button_skip, "field 'mSkipButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePagerFragment target = this.target;
    // A second unbind reaches this throw, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mIndicatorWelcome = null;
    target.mIndicatorShare = null;
    target.mIndicatorChat = null;
    target.mIndicatorDiscover = null;
    target.mSkipButton = null;
  }
}
