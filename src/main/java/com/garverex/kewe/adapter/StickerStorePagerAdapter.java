/*
 * Supplies three pages, featured, all and the user's own packs, each a StickerPacksFragment of the
 * matching Type with its title taken from string resources. The three position constants map a
 * page index to both its fragment and its title, and getCount fixes the number of pages at three.
 * As a FragmentStatePagerAdapter, it asks getItem for a page when one is needed and keeps the
 * saved state of pages it removes.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.StickerPacksFragment;

public class StickerStorePagerAdapter extends FragmentStatePagerAdapter {

    private static final int POSITION_FEATURED = 0;
    private static final int POSITION_ALL = 1;
    private static final int POSITION_YOUR = 2;

    private Context mContext;

    public StickerStorePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        // Only indexes 0 to 2 occur, because getCount returns 3; any other index would leave this
        // null.
        Fragment fragment = null;

        switch (i) {
            case POSITION_FEATURED:
                fragment = StickerPacksFragment.newInstance(StickerPacksFragment.Type.FEATURED);
                break;

            case POSITION_ALL:
                fragment = StickerPacksFragment.newInstance(StickerPacksFragment.Type.ALL);
                break;

            case POSITION_YOUR:
                fragment = StickerPacksFragment.newInstance(StickerPacksFragment.Type.YOUR);
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        Resources resources = mContext.getResources();

        switch (position) {
            case POSITION_FEATURED:
                title = resources.getString(R.string.stickers_featured);
                break;

            case POSITION_ALL:
                title = resources.getString(R.string.stickers_all);
                break;

            case POSITION_YOUR:
                title = resources.getString(R.string.stickers_your);
                break;
        }

        return title;
    }

    @Override
    public int getCount() {
        // Must match the number of position constants above.
        return 3;
    }
}
