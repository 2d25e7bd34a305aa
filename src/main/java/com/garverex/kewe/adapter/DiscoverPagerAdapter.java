/*
 * Supplies three fixed pages to a pager. Position 0 maps to DiscoverFragment, 1 to PeopleFragment
 * and 2 to FriendsFragment, and each page title comes from a string resource through the stored
 * context. Any position outside 0 to 2 yields null from both getItem and getPageTitle. getItem
 * creates a new fragment on each call.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.discover.DiscoverFragment;
import com.garverex.kewe.fragment.discover.FriendsFragment;
import com.garverex.kewe.fragment.discover.PeopleFragment;

public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    public DiscoverPagerAdapter(Context context, FragmentManager fragmentManager) {

        super(fragmentManager);

        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DiscoverFragment();
            case 1:
                return new PeopleFragment();
            case 2:
                return new FriendsFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.discover);
            case 1:
                return mContext.getString(R.string.people);
            case 2:
                return mContext.getString(R.string.friends);
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count has to match the cases in getItem and getPageTitle, so the pager never asks
        // for a position that returns null.
        return 3;
    }

}
