/*
 * Builds pager fragments from classes that setItem registers per position, and keeps the latest
 * fragment for each position in mCache, which getFragment returns. Each Scrollable fragment,
 * whether getItem made it or instantiateItem got it back from the base class, receives the shared
 * scroll listener. The pager always reports five pages, so positions 0 to 4 must all be registered
 * before they are shown.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garverex.kewe.other.Scrollable;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    SparseArray<Class<? extends Fragment>> mFragments = new SparseArray<>();
    List<Integer> mInvalidItems = new ArrayList<>();
    SparseArray<Fragment> mCache = new SparseArray<>();
    Scrollable.OnScrollListener mOnScrollListener;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnScrollListener(Scrollable.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("MainPagerAdapter", "getItem " + position);
        Fragment fragment = null;
        try {
            // An unregistered position makes mFragments.get return null, so this call throws;
            // reflection failures are only printed and give a null fragment.
            fragment = mFragments.get(position).newInstance();
            mCache.put(position, fragment);
            if (fragment instanceof Scrollable) {
                ((Scrollable) fragment).setOnScrollListener(mOnScrollListener);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The cast selects List.remove(Object), which removes the value position rather than the
        // element at that index.
        mInvalidItems.remove((Integer) position);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it already holds for this position without calling
        // getItem, so the caching and the listener are repeated here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mCache.put(position, fragment);
        if (fragment instanceof Scrollable) {
            ((Scrollable) fragment).setOnScrollListener(mOnScrollListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public int getItemPosition(Object object) {
        // Finds the position whose registered class equals the fragment's exact class; with no
        // match, POSITION_NONE tells the pager to drop the page.
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) == object.getClass()) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public void setItem(int position, Class<? extends Fragment> fragmentClass) {
        mFragments.put(position, fragmentClass);
        mInvalidItems.add(position);
    }

    public Fragment getFragment(int position) {
        Log.d("MainPagerAdapter", "getFragment " + position);
        return mCache.get(position);
    }
}
