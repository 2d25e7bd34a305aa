/*
 * Hosts a tabbed pager of find-friends pages and passes activity and permission results on to
 * them. onViewCreated builds the adapter on the child fragment manager, ties the tab strip to the
 * pager and opens the tab given by ARG_SELECTED_TAB. Selecting a page relabels the action bar's
 * custom item as done on the last page and as skip on any other. onActivityResult goes to every
 * page the adapter can return, while onRequestPermissionsResult goes only to the current page.
 * skip() lets the host move forward one page and reports whether it could.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FindFriendsPagerAdapter;

public class FindFriendsPagerFragment extends BaseFragment {
    /**
     * Argument key for the starting tab index, read in onViewCreated; when it is missing, tab 0 is
     * opened.
     */
    public static final String ARG_SELECTED_TAB = "selected_tab";
    private static final String TRACKING_NAME = "Find and Invite";

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    @BindView(R.id.pager)
    ViewPager mPager;

    private FindFriendsPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the pages nested fragments of this one.
        mAdapter = new FindFriendsPagerAdapter(getActivity(), getChildFragmentManager());

        mPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, which also keeps them
        // available to getFragment for the result forwarding below.
        mPager.setOffscreenPageLimit(3);
        mTabs.setViewPager(mPager);

        // The listener is set on the tab strip rather than the pager, because setViewPager has
        // given the pager the strip's own listener, which passes page events on.
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();

                if (customView != null)
                {
                    TextView tv = (TextView) customView.findViewById(R.id.item);

                    // Example: with 3 pages, position 2 gives 2 + 1 == 3, so the label is done;
                    // positions 0 and 1 show skip.
                    if (position + 1 == mAdapter.getCount()) {
                        tv.setText(R.string.action_done);

                    } else {
                        tv.setText(R.string.action_skip);
                    }
                }
            }
        });

        int selectedTab = getArguments().getInt(ARG_SELECTED_TAB, 0);
        mPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FindFriendsPagerFragmen", "onActivityResult:" + requestCode);

        // Each page gets the result; a page the adapter has not created yet comes back null and is
        // passed over.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getFragment(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("FindFriendsPagerFragmen", "onRequestPermissionsResult:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the page on screen receives the permission result.
        Fragment fragment = mAdapter.getFragment(mPager.getCurrentItem());
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean skip() {
        boolean processed = false;
        // Example: with 3 pages and page 1 showing, 2 < 3, so the pager animates to page 2 and the
        // method returns true; on page 2, 3 < 3 fails and false leaves the step to the caller.
        if ((mPager.getCurrentItem() + 1) < mAdapter.getCount()) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            processed = true;
        }
        return processed;
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
