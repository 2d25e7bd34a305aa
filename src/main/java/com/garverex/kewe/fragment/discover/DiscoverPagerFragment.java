/*
 * Hosts three child fragments, discover, people and friends, in one frame and switches between
 * them with tab views. Each switch hides every cached child, then shows the chosen one or adds it.
 * Children are cached through SoftReferences in a SparseArray keyed by tab index and tagged
 * "discover-" plus the index. After state restore the tags let the cache find the children the
 * manager brought back instead of adding duplicates. Activity results are passed only to the
 * friends child.
 */
package com.garverex.kewe.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;

import java.lang.ref.SoftReference;

public class DiscoverPagerFragment extends BaseFragment {

    private static final int TAB_DISCOVER = 0;
    private static final int TAB_PEOPLE = 1;
    private static final int TAB_FRIENDS = 2;
    private static final int TABS_COUNT = 3;

    @BindView(R.id.tab_discover) View mDiscoverTab;
    @BindView(R.id.tab_people) View mPeopleTab;
    @BindView(R.id.tab_friends) View mFriendsTab;

    /**
     * An entry whose reference has been cleared counts as missing, and getFragment then creates a
     * new fragment for that tab.
     */
    private SparseArray<SoftReference<Fragment>> mFragments = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Top padding from the tab_padding_top dimension pushes the tabs and frame down by that
        // amount.
        view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tab_padding_top), 0, 0);

        mDiscoverTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_DISCOVER);
            }
        });

        mPeopleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_PEOPLE);
            }
        });

        mFriendsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_FRIENDS);
            }
        });

        // Only on restore: the loop bound 3 equals TABS_COUNT, and tabs with no restored fragment
        // are left empty in the cache.
        if (savedInstanceState != null) {
            FragmentManager fm = getChildFragmentManager();

            for (int i = 0; i < 3; i++) {
                Fragment fragment = fm.findFragmentByTag(getTag(i));
                if (fragment != null) {
                    mFragments.put(i, new SoftReference<>(fragment));
                }
            }
        }

        // The discover tab is selected every time the view is created, even after a restore.
        selectTab(TAB_DISCOVER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the friends child receives activity results, and only while its SoftReference still
        // holds it.
        SoftReference<Fragment> ref = mFragments.get(TAB_FRIENDS);
        if (ref != null && ref.get() != null) {
            ref.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void selectTab(int position) {
        mDiscoverTab.setSelected(position == TAB_DISCOVER);
        mPeopleTab.setSelected(position == TAB_PEOPLE);
        mFriendsTab.setSelected(position == TAB_FRIENDS);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        for (int i = 0; i < TABS_COUNT; i++) {
            if (mFragments.get(i) != null) {
                Fragment fragment = mFragments.get(i).get();
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }

        Fragment fragment = getFragment(position);

        // A fragment that is already added, whether restored or shown before, is only shown again;
        // a new fragment is added under its tag so a later restore can find it.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.frame, fragment, getTag(position));
        }

        ft.commit();
    }

    private Fragment getFragment(int position) {
        Fragment fragment = mFragments.get(position) != null ? mFragments.get(position).get() : null;

        if (fragment == null) {
            fragment = createFragment(position);
            mFragments.put(position, new SoftReference<>(fragment));
        }

        return fragment;
    }

    private Fragment createFragment(int position) {
        switch (position) {
            case TAB_DISCOVER:
                return new DiscoverFragment();
            case TAB_PEOPLE:
                return new PeopleFragment();
            case TAB_FRIENDS:
                return new FriendsFragment();
        }

        // Positions other than 0 to 2 give null, which selectTab would dereference, so callers
        // pass only the three tab constants.
        return null;
    }

    /**
     * For example, position 2 gives "discover-2".
     */
    private String getTag(int position) {
        return "discover-" + position;
    }
}
