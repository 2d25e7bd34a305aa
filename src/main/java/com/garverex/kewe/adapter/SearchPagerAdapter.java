/*
 * Supplies the three search tabs, users, mentions and tags, as fragments with localized titles.
 * getItem creates a new fragment per position, getPageTitle picks its string resource, and
 * getFragment looks up the fragment the pager already holds. Positions beyond 2 get null from both
 * getItem and getPageTitle.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.SearchMentionsFragment;
import com.garverex.kewe.fragment.SearchTagsFragment;
import com.garverex.kewe.fragment.SearchUsersFragment;
import com.garverex.kewe.util.LogUtils;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab order; getItem, getPageTitle and getCount must agree on these three values.
     */
    private static final int POSITION_USERS = 0;
    private static final int POSITION_MENTIONS = 1;
    private static final int POSITION_TAGS = 2;

    private Context mContext;

    public SearchPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2.
        Fragment fragment = null;
        switch(position) {
            case POSITION_USERS:
                fragment = new SearchUsersFragment();
                break;
            case POSITION_MENTIONS:
                fragment = new SearchMentionsFragment();
                break;
            case POSITION_TAGS:
                fragment = new SearchTagsFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        Resources res = mContext.getResources();
        switch(position) {
            case POSITION_USERS:
                title = res.getString(R.string.users);
                break;
            case POSITION_MENTIONS:
                title = res.getString(R.string.mentions);
                break;
            case POSITION_TAGS:
                title = res.getString(R.string.tags);
                break;
        }
        return title;
    }

    /**
     * With a null container, instantiateItem can only return a fragment the adapter already holds
     * for that position; when it has to create one, using the null container throws a
     * NullPointerException, which is logged and turned into a null result.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) instantiateItem(null, position);
        } catch(NullPointerException e) {
            LogUtils.logException(e);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the three position constants.
        return 3;
    }
}
