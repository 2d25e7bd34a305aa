/*
 * Binds the five views SearchPagerFragment uses by id from its layout: tab strip, pager, toolbar,
 * query field and clear button. Each lookup is required, so a missing or mistyped view fails
 * binding. unbind sets all five fields to null, which handleTextChanged allows for when it checks
 * mClearButton. A second call to unbind throws.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;

public class SearchPagerFragment_ViewBinding implements Unbinder {
  private SearchPagerFragment target;

  @UiThread
  public SearchPagerFragment_ViewBinding(SearchPagerFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mQueryView = Utils.findRequiredViewAsType(source, R.id.search_query, "field 'mQueryView'", EditText.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'mClearButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPagerFragment target = this.target;
    // Clearing this.target first makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mViewPager = null;
    target.mToolbar = null;
    target.mQueryView = null;
    target.mClearButton = null;
  }
}
