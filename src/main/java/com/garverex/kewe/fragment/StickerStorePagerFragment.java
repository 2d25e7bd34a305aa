package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StickerStorePagerAdapter;

public class StickerStorePagerFragment extends BaseFragment {

    /**
     * Returned by getTrackingName for this screen.
     */
    private static final String TRACKING_NAME = "Sticker Store";

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    private StickerStorePagerAdapter mAdapter;

    public StickerStorePagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_store, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle.
        mAdapter = new StickerStorePagerAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        // Opens on the second page, index 1. Which one that is depends on the adapter's page
        // order.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
