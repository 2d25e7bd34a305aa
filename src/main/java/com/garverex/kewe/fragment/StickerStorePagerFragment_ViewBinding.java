/*
 * Binds StickerStorePagerFragment's tab strip and ViewPager from the inflated layout. Each lookup
 * throws when the id is absent or the view has a different type. unbind nulls both fields and
 * clears target, so a second unbind throws IllegalStateException.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;

public class StickerStorePagerFragment_ViewBinding implements Unbinder {
  private StickerStorePagerFragment target;

  @UiThread
  public StickerStorePagerFragment_ViewBinding(StickerStorePagerFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerStorePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the check above fail on any later call.
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;
  }
}
