/*
 * ButterKnife binding for FindFriendsPagerFragment: the constructor fills the tab strip and pager
 * fields from the inflated layout, and unbind clears them and drops its reference to the fragment.
 * unbind may run only once.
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

/**
 * Binds FindFriendsPagerFragment's view fields from the inflated layout. Each lookup throws if the
 * id is absent or the view has another type.
 */
public class FindFriendsPagerFragment_ViewBinding implements Unbinder {
  private FindFriendsPagerFragment target;

  @UiThread
  public FindFriendsPagerFragment_ViewBinding(FindFriendsPagerFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FindFriendsPagerFragment target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment keeps no references to the views of a destroyed layout.
    target.mTabs = null;
    target.mPager = null;
  }
}
