/*
 * Pages through share-profile images, one ShareProfileItemFragment per entry in IMAGES, each given
 * that entry and the avatar URL. getResource returns the same entry by position, so callers can
 * tell which image is on a page.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.ShareProfileItemFragment;

public class ShareProfileAdapter extends FragmentStatePagerAdapter {

    /**
     * Nine entries; the first page receives 0 rather than a drawable, and what it shows is up to
     * ShareProfileItemFragment.
     */
    private static final int[] IMAGES = new int[] {
            0,
            R.drawable.promote_00,
            R.drawable.promote_01,
            R.drawable.promote_02,
            R.drawable.promote_03,
            R.drawable.promote_04,
            R.drawable.promote_05,
            R.drawable.promote_06,
            R.drawable.promote_07,
    };

    private String mAvatarUrl;

    public ShareProfileAdapter(FragmentManager fm, String avatarUrl) {
        super(fm);
        mAvatarUrl = avatarUrl;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the same avatar URL; only the image entry changes with position.
        return ShareProfileItemFragment.newInstance(IMAGES[position], mAvatarUrl);
    }

    /**
     * No bounds check: a position outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    public int getResource(int position) {
        return IMAGES[position];
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }
}
