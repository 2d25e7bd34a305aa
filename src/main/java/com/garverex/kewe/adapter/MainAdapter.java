/*
 * Supplies a two-page pager: position 0 is a StoryComposeFragment, position 1 is a MainFragment,
 * and any other position gives null.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garverex.kewe.fragment.MainFragment;
import com.garverex.kewe.fragment.story.StoryComposeFragment;

public class MainAdapter extends FragmentPagerAdapter {

    public MainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StoryComposeFragment();
            case 1:
                return new MainFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    // Tag under which FragmentPagerAdapter stores its fragments
    public static String getFragmentTag(int viewPagerId, int fragmentPosition) {
        // Lets callers find an attached page with FragmentManager.findFragmentByTag; for example,
        // pager id 42 and position 1 give "android:switcher:42:1".
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }
}
