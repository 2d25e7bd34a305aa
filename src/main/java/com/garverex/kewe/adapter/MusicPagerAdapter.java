/*
 * Supplies the music screen's ViewPager with its pages. FragmentPagerAdapter calls getItem only
 * when it has no fragment yet for that position, and keeps the fragment it gets in the
 * FragmentManager.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garverex.kewe.fragment.music.MusicBrowseFragment;
import com.garverex.kewe.fragment.music.MusicChartsFragment;
import com.garverex.kewe.fragment.music.MusicMyFragment;
import com.garverex.kewe.fragment.music.MusicRecentSearchFragment;

/**
 * The four music pages, in the order of MusicPagerFragment's tabs: browse, search, charts, my.
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {

    public MusicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MusicBrowseFragment();
            case 1:
                return new MusicRecentSearchFragment();
            case 2:
                return new MusicChartsFragment();
            case 3:
                return new MusicMyFragment();
        }
        // Positions outside 0 to 3 get null; getCount keeps the pager inside that range.
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; a larger count would make the pager ask for a
        // page that comes back null.
        return 4;
    }
}
