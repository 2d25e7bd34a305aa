/*
 * Builds a three-tab pager on the fragment_pager layout. onCreateView inflates the layout, and
 * onViewCreated fills a SectionsPagerAdapter with titled sections, sets it on the ViewPager and
 * then links the tab strip to that pager. The adapter is given the child fragment manager, so the
 * tab fragments are managed inside this fragment rather than by the hosting activity.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.SectionsPagerAdapter;

/**
 * Hosts three swipeable tabs: the activity feed, the following-activity feed and the follow
 * requests.
 */
public class ActivityPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager ties each tab fragment to this fragment's lifecycle, not to
        // the activity's.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        sectionsPagerAdapter.addSection(
                new SectionsPagerAdapter.Section(getString(R.string.activity_activity), ActivityFragment.class)
        );
        sectionsPagerAdapter.addSection(
                new SectionsPagerAdapter.Section(getString(R.string.activity_following), FollowingActivityFragment.class)
        );
        // Pending follow requests of a private profile, answered from this tab.
        sectionsPagerAdapter.addSection(
                new SectionsPagerAdapter.Section(getString(R.string.activity_requests), FollowRequestsFragment.class)
        );

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The pager has its adapter by this point, which the tab strip needs in order to build its
        // tabs from the pager.
        tabs.setViewPager(viewPager);
    }

}
