/*
 * Supplies a four-page ViewPager of friend-finding screens (suggested, Facebook, Twitter,
 * contacts) on top of FragmentStatePagerAdapter. getItem creates a fresh fragment for a position
 * and records it in mFragments as a weak reference, so getFragment can later reach the live page
 * without keeping it in memory. getPageTitle gives each tab its string resource. The POSITION
 * constants tie these methods together, and getCount must stay equal to their number.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.fragment.FindFriendsContactsFragment;
import com.garverex.kewe.fragment.FindFriendsFacebookFragment;
import com.garverex.kewe.fragment.FindFriendsSuggestedFragment;
import com.garverex.kewe.fragment.FindFriendsTwitterFragment;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * ViewPager adapter to show all the ways you can find friends.
 */
public class FindFriendsPagerAdapter extends FragmentStatePagerAdapter {

  // -------------------- Constants --------------------

  public static final int POSITION_SUGGESTED = 0;
  public static final int POSITION_FACEBOOK = 1;
  public static final int POSITION_TWITTER = 2;
  public static final int POSITION_CONTACTS = 3;

  // -------------------- Protected Properties --------------------

  protected Hashtable<Integer, WeakReference<Fragment>> mFragments =
      new Hashtable<Integer, WeakReference<Fragment>>();

  // -------------------- Private Properties --------------------

  private Context mContext;

  // -------------------- Public Methods --------------------

  public FindFriendsPagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    mContext = context;
  }

  @Override
  public int getCount() {
    // Must match the four POSITION constants 0 to 3; a higher count would reach getItem with no
    // matching case.
    return 4;
  }

  @Override
  public Fragment getItem(int position) {
    // Remains null for a position outside 0..3.
    BaseFragment fragment = null;

    switch (position) {
      case POSITION_SUGGESTED: {
        fragment = new FindFriendsSuggestedFragment();
        break;
      }
      case POSITION_FACEBOOK: {
        fragment = new FindFriendsFacebookFragment();
        break;
      }
      case POSITION_TWITTER: {
        fragment = new FindFriendsTwitterFragment();
        break;
      }
      case POSITION_CONTACTS: {
        fragment = new FindFriendsContactsFragment();
        break;
      }
    }

    // put replaces any earlier entry, since the pager may call getItem again for a position after
    // destroying its page; the weak reference lets a destroyed fragment be collected.
    mFragments.put(position, new WeakReference<Fragment>(fragment));

    return fragment;
  }

  public Fragment getFragment(int position) {
    WeakReference<Fragment> reference = mFragments.get(position);

    // Returns null both when the page was never created and when its fragment has been garbage
    // collected, so callers must handle null.
    return (reference != null ? reference.get() : null);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    Resources res = mContext.getResources();

    switch (position) {
      case POSITION_SUGGESTED:
        return res.getString(R.string.suggested);
      case POSITION_FACEBOOK:
        return res.getString(R.string.facebook);
      case POSITION_TWITTER:
        return res.getString(R.string.twitter);
      case POSITION_CONTACTS:
        return res.getString(R.string.contacts);
      default:
        return null;
    }
  }

}
