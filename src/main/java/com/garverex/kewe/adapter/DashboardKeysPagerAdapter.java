/*
 * Backs a ViewPager whose pages are single TextViews, each showing a DashboardKeysPage's integer
 * count, with the page's title used as the pager title.
 */
package com.garverex.kewe.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardKeysPagerAdapter extends PagerAdapter {

    private List<DashboardKeysPage> mKeys = new ArrayList<>();

    /**
     * Replaces the list reference without sending a notification; the caller must call
     * notifyDataSetChanged for the pager to redraw.
     */
    public void setData(List<DashboardKeysPage> data) {
        mKeys = data;
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        TextView view = (TextView) LayoutInflater.from(collection.getContext())
                .inflate(R.layout.item_dashboard_keys_pager, collection, false);
        view.setText(String.valueOf(mKeys.get(position).keys));
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mKeys.get(position).title;
    }

    /**
     * POSITION_NONE makes the ViewPager drop and re-create every page on notifyDataSetChanged, so
     * changed counts appear.
     */
    @Override
    public int getItemPosition(Object item) {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class DashboardKeysPage {

        String title;
        int keys;

        public DashboardKeysPage(String title, int keys) {
            this.title = title;
            this.keys = keys;
        }
    }
}
