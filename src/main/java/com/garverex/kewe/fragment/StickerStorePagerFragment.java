/*
 * Hosts the sticker store: a ViewPager filled by StickerStorePagerAdapter with a tab strip tied to
 * it, opened on the page at index 1. On creation it asks the API for all sticker packs and upserts
 * each pack and its stickers into the local tables. Then it posts StickerPacksChangedEvent so
 * StickerPacksFragment instances query again. Failures of the request only print a stack trace,
 * and a database error stops the upsert loop but still lets the event go out.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.j256.ormlite.dao.Dao;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StickerStorePagerAdapter;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.di.AppComponent;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickerStorePagerFragment extends BaseFragment {

    /**
     * Returned by getTrackingName for the base fragment's use.
     */
    private static final String TRACKING_NAME = "Sticker Store";

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    private StickerStorePagerAdapter mAdapter;

    public StickerStorePagerFragment() {
    }

    /**
     * Fills the local sticker tables from GET /stickers, which the store tabs read, then tells
     * them to reload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held in a final local because the asynchronous callback below needs it after onCreate
        // returns.
        final AppComponent component = getAppComponent();
        component.getApiService().getStickers(new Callback<List<StickerPack>>() {
            @Override
            public void success(List<StickerPack> packs, Response response) {
                try {
                    Dao<StickerPack, String> packDao = component.getDatabaseHelper().getStickerPackDao();
                    Dao<Sticker, String> stickerDao = component.getDatabaseHelper().getStickerDao();
                    for (StickerPack pack : packs) {
                        // createOrUpdate inserts new packs and overwrites existing rows with
                        // server values, including the unlocked and order columns that the store
                        // lists edit locally.
                        packDao.createOrUpdate(pack);
                        if (pack.stickers != null) {
                            for (Sticker sticker : pack.stickers) {
                                // Sets the back reference before saving, so the sticker row stores
                                // the pack id that downloadStickers later matches on
                                // stickerPack_id.
                                sticker.stickerPack = pack;
                                stickerDao.createOrUpdate(sticker);
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Posted after the try block, so lists reload even when the upsert stopped partway
                // with only some rows written.
                component.getEventBus().post(new StickerPacksFragment.StickerPacksChangedEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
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

        mAdapter = new StickerStorePagerAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        // Opens on the second page from the adapter rather than the first.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
