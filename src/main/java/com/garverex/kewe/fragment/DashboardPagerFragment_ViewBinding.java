/*
 * Finds the tab strip, pager and loading view of a DashboardPagerFragment in its inflated layout,
 * and stores them in the fragment's fields when constructed. unbind later sets those fields back
 * to null, so the fragment no longer holds the views. Each lookup throws if the id is missing or
 * the view has a different type.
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
import com.garverex.kewe.view.LoadingView;

public class DashboardPagerFragment_ViewBinding implements Unbinder {
    private DashboardPagerFragment target;

    @UiThread
    public DashboardPagerFragment_ViewBinding(DashboardPagerFragment target, View source) {
        this.target = target;

        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DashboardPagerFragment target = this.target;
        // A second unbind throws, because the first call already cleared target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
        target.mPager = null;
        target.mLoadingView = null;
    }
}
