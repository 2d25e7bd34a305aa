/*
 * Builds the welcome pager's pages from the Page enum, one WelcomePageFragment per constant in
 * declaration order. Each fragment gets the page's image, title and description resource ids as
 * arguments. The page count equals the number of constants, so adding or reordering a constant
 * changes the pager directly.
 */
package com.garverex.kewe.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.WelcomePageFragment;

public class WelcomePagerAdapter extends FragmentPagerAdapter {
  public WelcomePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Position maps to the enum ordinal, so position 2 gives CHAT.
    Page page = Page.values()[position];
    Fragment fragment = new WelcomePageFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("image", page.image);
    bundle.putInt("title", page.title);
    // The color is not put in the arguments; it is exposed only through getColor.
    bundle.putInt("description", page.description);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getCount() {
    return Page.values().length;
  }

  public enum Page {
    /**
     * Each constant lists its image drawable, title string, description string and indicator
     * color, in the constructor's order.
     */
    WELCOME (R.drawable.login_logo, R.string.welcome_welcome_title, R.string.welcome_welcome_description, R.color.pager_indicator_green),
    SHARE (R.drawable.welcome_share, R.string.welcome_share_title, R.string.welcome_share_description, R.color.pager_indicator_red),
    CHAT (R.drawable.welcome_chat, R.string.welcome_chat_title, R.string.welcome_chat_description, R.color.pager_indicator_yellow),
    DISCOVER (R.drawable.welcome_discover, R.string.welcome_discover_title, R.string.welcome_discover_description, R.color.pager_indicator_blue);

    int image;
    int title;
    int description;
    int color;

    Page(int image, int title, int description, int color) {
      this.image = image;
      this.title = title;
      this.description = description;
      this.color = color;
    }

    public int getColor() {
      return color;
    }
  }
}
