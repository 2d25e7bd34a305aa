/*
 * Supplies one ProDashboardFragment page per DashboardInterval constant, in declaration order, and
 * uses that constant both as the fragment argument and as the source of the tab title.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.fragment.pro.ProDashboardFragment;
import com.garverex.kewe.fragment.pro.ProDashboardFragment.DashboardInterval;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public DashboardPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position i maps to DashboardInterval.values()[i], which is passed under the "interval"
        // key; for example, position 1 gets the second constant.
        Fragment fragment = new ProDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("interval", DashboardInterval.values()[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return DashboardInterval.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(DashboardInterval.values()[position].title);
    }
}
