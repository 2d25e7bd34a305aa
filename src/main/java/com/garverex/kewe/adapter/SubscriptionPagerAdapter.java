/*
 * Shows a fixed introduction to the subscription as pages, one per SubscriptionPage constant in
 * declaration order, each drawn by a new SubscriptionPageView. Each constant carries the string
 * resource ids for its title and description and a drawable id for its icon.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.view.settings.SubscriptionPageView;

public class SubscriptionPagerAdapter extends PagerAdapter {

    public enum SubscriptionPage {
        /**
         * SUBSCRIPTION passes 0 as its icon, which is not a valid resource id, so it is the one
         * page with no icon drawable.
         */
        SUBSCRIPTION(R.string.subscription_title, R.string.subscription_description, 0),
        EXCLUSIVITY(R.string.subscription_exclusivity_title, R.string.subscription_exclusivity_description, R.drawable.ic_pro_exclusivity),
        ADS(R.string.subscription_ads_title, R.string.subscription_ads_description, R.drawable.ic_pro_noads);

        public int title;
        public int description;
        public int icon;

        SubscriptionPage(int title, int description, int icon) {
            this.title = title;
            this.description = description;
            this.icon = icon;
        }
    }

    private Context mContext;

    public SubscriptionPagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count follows the enum, so adding a constant adds a page; for example, position 2
        // maps to ADS.
        return SubscriptionPage.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        SubscriptionPageView pageView = new SubscriptionPageView(mContext);
        pageView.setPage(SubscriptionPage.values()[pos]);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
