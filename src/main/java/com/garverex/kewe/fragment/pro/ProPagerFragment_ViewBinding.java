/*
 * Connects ProPagerFragment's six view fields to views found by ID in the inflated layout, and
 * nulls them on unbind so the fragment keeps no views after its hierarchy is gone.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ProPagerFragment_ViewBinding implements Unbinder {
  private ProPagerFragment target;

  @UiThread
  public ProPagerFragment_ViewBinding(ProPagerFragment target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mButton'", Button.class);
    target.mRemindLater = Utils.findRequiredView(source, R.id.remind_later, "field 'mRemindLater'");
    // A missing ID, or a view at R.id.indicator that is not a CirclePageIndicator, throws here
    // while binding rather than later when onViewCreated uses the field.
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProPagerFragment target = this.target;
    // Only the first unbind succeeds; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mImage = null;
    target.mButton = null;
    target.mRemindLater = null;
    target.mPageIndicator = null;
    target.mToolbar = null;
  }
}
