/*
 * Hosts the search screen: a text field above a tab strip and a pager of SearchTabFragment pages.
 * On the first tab, typing schedules a search through mHandler and mSearchRunnable 100 ms after
 * the last keystroke. The keyboard's search action runs a search at once, and switching tabs
 * repeats the current mQuery on the newly selected page. Emptying the field or tapping clear
 * resets mQuery and asks the first three pages to show their recent queries.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.adapter.SearchPagerAdapter;

public class SearchPagerFragment extends BaseFragment {
  private static final String TRACKING_NAME = "Search";
  /**
   * Delay in milliseconds between the last keystroke and the live search.
   */
  private static final int SEARCH_DELAY = 100;

  private InputMethodManager mInputMethodManager;
  @BindView(R.id.tabs) PagerSlidingTabStrip mTabs;
  @BindView(R.id.pager) ViewPager mViewPager;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.search_query) EditText mQueryView;
  @BindView(R.id.search_clear) ImageButton mClearButton;

  private String mQuery;
  private SearchPagerAdapter mAdapter;

  private Handler mHandler = new Handler();
  /**
   * Reads mQuery when it runs rather than capturing it, so the text present after the delay is
   * what gets searched.
   */
  private Runnable mSearchRunnable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mInputMethodManager =
        (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    mSearchRunnable = () -> {
      searchQuery(mQuery);
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mAdapter = new SearchPagerAdapter(getActivity(), getChildFragmentManager());
    mViewPager.setAdapter(mAdapter);
    // Keeps pages within three positions of the current one alive, so tabs keep their lists when
    // the user switches between them.
    mViewPager.setOffscreenPageLimit(3);
    mTabs.setViewPager(mViewPager);

    mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // A newly selected tab receives the current query only after one has been entered;
        // otherwise it keeps what it already shows.
        if (mQuery != null) {
          SearchTabFragment fragment =
              (SearchTabFragment) mAdapter.instantiateItem(null, position);
          fragment.searchQuery(mQuery);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Depending on host activity, we handle showing the toolbar
    if (getActivity() instanceof SearchActivity) {
      SearchActivity activity = (SearchActivity) getActivity();
      activity.setSupportActionBar(mToolbar);
      ActionBar ab = activity.getSupportActionBar();
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowHomeEnabled(false);
      ab.setDisplayShowTitleEnabled(false);
    } else {
      mToolbar.setVisibility(View.GONE);
    }

    mToolbar.setNavigationIcon(R.drawable.ic_ab_back);

    mQueryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Both the search action and an unspecified action run the search immediately, without the
        // typing delay.
        if (EditorInfo.IME_ACTION_SEARCH == actionId
            || EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
          mQuery = textView.getText().toString();
          searchQuery(mQuery);

          // Hide keyboard
          mInputMethodManager.hideSoftInputFromWindow(mQueryView.getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
          return true;
        }
        return false;
      }
    });

    mQueryView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, including the setText(null) done by the clear button.
        handleTextChanged(s.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    mClearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // setText(null) on the next line also triggers handleTextChanged with an empty string.
        // showSoftInput then keeps the keyboard up for a new query.
        mQuery = null;
        mQueryView.setText(null);
        clearQuery();
        mInputMethodManager.showSoftInput(mQueryView, InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

  /**
   * Clear query if entire string is removed, execute real time search otherwise.
   */
  public void handleTextChanged(String query) {
    // An empty field cancels any pending live search before resetting the tabs, so a search
    // scheduled for the old text cannot run afterwards.
    if (TextUtils.isEmpty(query)) {
      mQuery = null;
      mHandler.removeCallbacks(mSearchRunnable);
      clearQuery();
    }

    // This field is null once the view is unbound, so it is checked before use.
    if (mClearButton != null) {
      mClearButton.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
    }

    // Live search runs only on the first tab. On the other tabs mQuery is not updated here, so
    // typed text is searched only when the keyboard's search action is pressed.
    if (TextUtils.isEmpty(query) || mViewPager.getCurrentItem() != 0) {
      return;
    }

    mQuery = query;
    mHandler.removeCallbacks(mSearchRunnable);
    // Removing and reposting restarts the 100 ms wait, so typing "abc" quickly sends one search
    // for "abc" rather than three.
    mHandler.postDelayed(mSearchRunnable, SEARCH_DELAY);
  }

  /**
   * Executes search on tab that is currently active.
   */
  private void searchQuery(String query) {
    int selectedItem = mViewPager.getCurrentItem();
    SearchTabFragment tabFragment = (SearchTabFragment) mAdapter.getFragment(selectedItem);
    // getFragment can return null for a page that is not yet created, and then nothing is
    // searched.
    if (tabFragment != null) {
      tabFragment.searchQuery(query);
    }
  }

  private void clearQuery() {
    // Walks pages 0 to 2 and skips any page without a created fragment.
    for (int i = 0; i < 3; i++) {
      SearchTabFragment tabFragment = (SearchTabFragment) mAdapter.getFragment(i);
      if (tabFragment != null) {
        tabFragment.clearQuery();
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Drops a pending live search so it cannot run against the views after they are unbound.
    mHandler.removeCallbacks(mSearchRunnable);
    super.onDestroyView();
  }

  @Override
  protected String getTrackingName() {
    return TRACKING_NAME;
  }
}
