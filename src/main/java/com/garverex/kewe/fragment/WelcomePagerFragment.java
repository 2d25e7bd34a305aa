/*
 * Runs the onboarding pager: a ViewPager of welcome pages with four indicator dots and a skip
 * button. Each page change goes through handlePageSelected, and so does the initial page at setup.
 * That method marks the matching dot and tints the button in the page's colour. On the last page
 * it turns the button into "Done" without an arrow. Tapping the button opens LandingActivity and
 * finishes the current activity, whichever page is showing.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.adapter.WelcomePagerAdapter;

public class WelcomePagerFragment extends BaseFragment {
  private static final String TRACKING_NAME = "Welcome";

  @BindView(R.id.pager) ViewPager mPager;
  @BindView(R.id.button_skip) Button mSkipButton;

  @BindView(R.id.indicator_welcome) View mIndicatorWelcome;
  @BindView(R.id.indicator_share) View mIndicatorShare;
  @BindView(R.id.indicator_chat) View mIndicatorChat;
  @BindView(R.id.indicator_discover) View mIndicatorDiscover;

  WelcomePagerAdapter mAdapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welcome_pager, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mAdapter = new WelcomePagerAdapter(getChildFragmentManager());
    mPager.setAdapter(mAdapter);

    // Called once by hand because the listener fires only on later changes. Without this, the
    // first page would show no selected dot and the button would keep its default styling.
    handlePageSelected(mPager.getCurrentItem());
    mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        handlePageSelected(position);
      }
    });

    mSkipButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(getActivity(), LandingActivity.class);
        startActivity(intent);
        getActivity().finish();
      }
    });
  }

  private void handlePageSelected(int position) {
    // The pager position is used as the index into Page's declared order, so the adapter must
    // present pages in that order. A position past the last constant throws.
    WelcomePagerAdapter.Page page = WelcomePagerAdapter.Page.values()[position];
    mIndicatorWelcome.setSelected(WelcomePagerAdapter.Page.WELCOME == page);
    mIndicatorShare.setSelected(WelcomePagerAdapter.Page.SHARE == page);
    mIndicatorChat.setSelected(WelcomePagerAdapter.Page.CHAT == page);
    mIndicatorDiscover.setSelected(WelcomePagerAdapter.Page.DISCOVER == page);

    @ColorInt int color = getResources().getColor(page.getColor());
    mSkipButton.setTextColor(color);
    mSkipButton.setText(WelcomePagerAdapter.Page.DISCOVER == page ? "Done" : "Skip");

    Drawable drawable = null;
    // On the last page no arrow is set. Passing null below also removes an arrow left from an
    // earlier page.
    if (WelcomePagerAdapter.Page.DISCOVER != page) {
      drawable = getResources().getDrawable(R.drawable.welcome_skip_arrow);
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    mSkipButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
  }

  @Override protected String getTrackingName() {
    return TRACKING_NAME;
  }
}
