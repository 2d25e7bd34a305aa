/*
 * Pages a user's profile feeds, creating one UserProfileFeedFragment per tab with the feed type
 * and user id as arguments. instantiateItem and destroyItem keep a position-keyed table of weak
 * references to live fragments. getFragment, refresh and scrollTop read that table so the host can
 * reach pages the pager created. Call setUserId and setTabs before pages are built, because
 * getItem reads both when it creates a fragment.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garverex.kewe.fragment.Refreshable;
import com.garverex.kewe.fragment.TopScrollable;
import com.garverex.kewe.fragment.UserProfileFeedFragment;
import com.garverex.kewe.fragment.UserProfileFeedFragment.ProfileFeedType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserProfilePagerAdapter extends FragmentStatePagerAdapter {
  private List<ProfileFeedType> mTabs = new ArrayList<>();
  /**
   * Weak references let a fragment be collected once the pager drops it, so get() may return null
   * even for a stored key.
   */
  private SparseArray<WeakReference<Fragment>> mFragments = new SparseArray<>();
  private Context mContext;
  private String mUserId;

  public UserProfilePagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    mContext = context;
  }

  public void setUserId(String userId) {
    mUserId = userId;
  }

  public void setTabs(List<ProfileFeedType> categories) {
    mTabs = categories;
  }

  public ProfileFeedType getTab(int position) {
    return mTabs.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = new UserProfileFeedFragment();
    Bundle bundle = new Bundle();
    // The fragment receives its tab and user through these two argument keys.
    bundle.putSerializable("feed_type", mTabs.get(position));
    bundle.putString("user_id", mUserId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getCount() {
    return mTabs.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Each tab's title field is a string resource id, resolved here.
    return mContext.getString(mTabs.get(position).title);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The parent may hand back an existing fragment instead of calling getItem, so recording here
    // covers both new and reused pages.
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    mFragments.put(position , new WeakReference<>(fragment));
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    mFragments.remove(position);
  }

  public Fragment getFragment(int position) {
    // Returns null when the position was never instantiated, was destroyed, or its fragment has
    // been collected.
    return mFragments.get(position) != null ? mFragments.get(position).get() : null;
  }

  public void refresh() {
    // Walks the stored entries by index, not by page position, and skips fragments that are
    // collected or not Refreshable.
    for (int i = 0; i < mFragments.size(); i++) {
      int key = mFragments.keyAt(i);
      Fragment fragment = mFragments.get(key).get();
      if (fragment != null && fragment instanceof Refreshable) {
        ((Refreshable) fragment).refresh();
      }
    }
  }

  public void scrollTop(int index) {
    // index counts stored entries in ascending key order, not page positions. For example, with
    // only pages 1 and 2 live, index 0 reaches page 1.
    int key = mFragments.keyAt(index);
    Fragment fragment = mFragments.get(key).get();
    if (fragment != null && fragment instanceof TopScrollable) {
      ((TopScrollable) fragment).scrollTop();
    }
  }
}
