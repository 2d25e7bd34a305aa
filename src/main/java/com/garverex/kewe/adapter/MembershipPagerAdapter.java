/*
 * Pages through the MembershipPage constants in declaration order, with one MembershipPageView per
 * page; for example, position 1 shows MONETISE. Views are built on demand in instantiateItem and
 * removed in destroyItem. The view itself is the page key, so isViewFromObject is an identity
 * check.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.view.settings.MembershipPageView;

public class MembershipPagerAdapter extends PagerAdapter {

    public enum MembershipPage {
        /**
         * Each constant holds string ids for its title and description and a drawable id for its
         * icon; PRO passes 0 as its icon.
         */
        PRO(R.string.pro_title, R.string.pro_description, 0),
        MONETISE(R.string.pro_monetise_title, R.string.pro_monetise_description, R.drawable.ic_membership_monetize),
        IMPROVE(R.string.pro_improve_title, R.string.pro_improve_description, R.drawable.ic_membership_improve);

        public int title;
        public int description;
        public int icon;

        MembershipPage(int title, int description, int icon) {
            this.title = title;
            this.description = description;
            this.icon = icon;
        }
    }

    private Context mContext;

    public MembershipPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return MembershipPage.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MembershipPageView membershipPageView = new MembershipPageView(mContext);
        MembershipPage page = MembershipPage.values()[position];
        membershipPageView.setPage(page);
        // The view is added to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(membershipPageView);
        return membershipPageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
