/*
 * Looks up every view field of the what's-new fragment by id in its inflated layout and assigns
 * it, then nulls all of those fields on unbind. Construction needs a layout that holds each id
 * with a view of the expected type. unbind drops the target reference first, so it can succeed
 * only once.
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
import com.garverex.kewe.view.WhatsNewPageIndicator;

public class WhatsNewFragment_ViewBinding implements Unbinder {
  private WhatsNewFragment target;

  @UiThread
  public WhatsNewFragment_ViewBinding(WhatsNewFragment target, View source) {
    this.target = target;

    // Each id here matches the @BindView annotation on the same field in the fragment; the
    // assignment order does not depend on the field order there.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", WhatsNewPageIndicator.class);
    target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground2 = Utils.findRequiredView(source, R.id.background2, "field 'mBackground2'");
    target.mBackground3 = Utils.findRequiredView(source, R.id.background3, "field 'mBackground3'");
    target.mBackground4 = Utils.findRequiredView(source, R.id.background4, "field 'mBackground4'");
    target.mBackground5 = Utils.findRequiredView(source, R.id.background5, "field 'mBackground5'");
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mNextButton'", Button.class);
    target.mSkipButton = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'mSkipButton'", Button.class);
    target.mNavigationView = Utils.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatsNewFragment target = this.target;
    // After the first unbind the target is null, so any further call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment no longer holds its old view tree; fragment code that
    // touches a bound view after this point sees null.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mBackground = null;
    target.mBackground2 = null;
    target.mBackground3 = null;
    target.mBackground4 = null;
    target.mBackground5 = null;
    target.mNextButton = null;
    target.mSkipButton = null;
    target.mNavigationView = null;
  }
}
