/*
 * Shows a vertical list of album collections loaded once from the API, and opens an album's detail
 * screen with shared-element transitions. onViewCreated builds a fresh adapter and refills it from
 * the cached mData if an earlier load finished. onStart requests data only while mData is still
 * null: the request runs on an io thread and delivers its result on the main thread. onStop
 * cancels any request still in flight. An album tap goes through the adapter listener to
 * startPlaylistDetail, which starts AlbumDetailActivity with the album and animates the system
 * bars, toolbar and cover between screens.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.adapter.music.MusicBrowseAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumsCollection;
import com.garverex.kewe.data.response.MusicBrowseResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MusicBrowseFragment extends BaseFragment {
    /**
     * The view binding fills this field, and it is first used in onViewCreated.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Filled through inject() by the members injector, using the ApiService binding qualified as
     * "new".
     */
    @Inject
    @Named("new")
    ApiService mApiService;

    private MusicBrowseAdapter mAdapter;
    /**
     * Holds the three collections from the last successful response and outlives view recreation,
     * so a returning view is refilled without a new request; null means nothing has loaded yet.
     */
    private List<AlbumsCollection> mData;
    /**
     * Handle for the request started in onStart; it stays null when no request was needed.
     */
    private Subscription mSubscription;

    @Override
    protected void inject() {
        // Asks the app component to fill the @Inject fields; MusicBrowseFragment_MembersInjector
        // sets mApiService.
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built for every new view, because the previous one was attached to a
        // view that has been destroyed.
        mAdapter = new MusicBrowseAdapter();
        mAdapter.setOnActionListener(new MusicBrowseAdapter.OnActionListener() {
            @Override
            public void onAlbumClick(Album album, View coverView) {
                startPlaylistDetail(album, coverView);
            }
        });
        // When the view is recreated after a load, onStart will not fetch again, so the cached
        // list has to be handed to the new adapter here.
        if (mData != null) {
            mAdapter.setData(mData);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetch only while nothing is cached. A failed or cancelled request leaves mData null, so
        // the next onStart tries again.
        if (mData == null) {
            mSubscription = mApiService.getMusicBrowse()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MusicBrowseResponse>() {
                        @Override
                        public void call(MusicBrowseResponse data) {
                            // The list always holds three entries in a fixed order: featured,
                            // mixed for you, then latest.
                            List<AlbumsCollection> albums = new ArrayList<>();
                            albums.add(data.featuredAlbums);
                            albums.add(data.mixedForYouAlbums);
                            albums.add(data.latestAlbums);

                            // The list is cached before the adapter is updated, so a later
                            // recreated view shows this same data.
                            mData = albums;
                            mAdapter.setData(albums);
                            // Redraws the list with the new collections.
                            mAdapter.notifyDataSetChanged();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error is only printed; mData stays null, so the request is
                            // retried on the next start.
                            ThrowableExtension.printStackTrace(throwable);
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        // This is null when onStart skipped the request because data was cached, or when the
        // handle has already been cleared.
        if (mSubscription != null) {
            // Unsubscribing drops a pending response, so the callback does not update the adapter
            // after the fragment has stopped.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onStop();
    }

    private void startPlaylistDetail(Album album, View coverView) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        intent.putExtra("album", album);

        // The bar background views live in the window's decor view, not in the fragment's layout.
        View decorView = getActivity().getWindow().getDecorView();
        // Either lookup can return null, for example when the window draws no bar backgrounds.
        View statusBarBackgroundView = decorView.findViewById(android.R.id.statusBarBackground);
        View navigationBarBackgroundView = decorView.findViewById(android.R.id.navigationBarBackground);

        // Status bar & toolbar & cover transition
        View actionBarContainerView = decorView.findViewById(
                getResources().getIdentifier("action_bar_container", "id", "android"));
        // Looked up in the activity's layout; this is null if the activity has no toolbar.
        View toolbarView = getActivity().findViewById(R.id.toolbar);

        // Giving the bar backgrounds the window's own reserved transition names makes them shared
        // elements, so they are not faded together with the rest of the content.
        Pair statusBarPair = Pair.create(statusBarBackgroundView, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME);
        Pair navigationBarPair = Pair.create(navigationBarBackgroundView, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME);
        // The names "toolbar" and "cover" must match the transition names of the corresponding
        // views in the detail activity.
        Pair toolbarPair = Pair.create(toolbarView, "toolbar");
        Pair coverPair = Pair.create(coverView, "cover");

        // A view the window lacks (no system bar backgrounds, no toolbar) is left out, since a
        // null shared element throws.
        List<Pair> pairs = new ArrayList<>();
        // Example: in a window without a navigation bar background, the loop keeps three of the
        // four pairs (status bar, toolbar, cover).
        for (Pair pair : new Pair[]{statusBarPair, navigationBarPair, toolbarPair, coverPair}) {
            if (pair.first != null) {
                pairs.add(pair);
            }
        }
        // The options bundle carries the scene transition to the started activity.
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), pairs.toArray(new Pair[0])).toBundle());
    }
}
