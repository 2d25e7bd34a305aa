/*
 * Shows the "my music" page: a list with section entries and recently played albums. Unlike the
 * browse page, nothing is cached, so every onStart requests the data again (io thread, result on
 * the main thread) and replaces the recent albums; onStop cancels the request. The adapter's
 * listener routes a section tap to one of four list activities and an album tap to
 * AlbumDetailActivity, using a cover shared-element transition.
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

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.activity.AlbumsActivity;
import com.garverex.kewe.activity.ArtistsActivity;
import com.garverex.kewe.activity.PlaylistsActivity;
import com.garverex.kewe.activity.SongsActivity;
import com.garverex.kewe.adapter.music.MusicMyAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.response.MusicMeResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MusicMyFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Filled through inject() by MusicMyFragment_MembersInjector, using the ApiService binding
     * qualified as "new".
     */
    @Inject
    @Named("new")
    ApiService mApi;

    private MusicMyAdapter mAdapter;

    /**
     * Handle for the request started in each onStart, cleared in onStop.
     */
    private Subscription mSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new MusicMyAdapter();
        // The listener has two callbacks: one for the fixed section rows and one for album covers.
        mAdapter.setOnActionListener(new MusicMyAdapter.OnActionListener() {
            @Override
            public void onSectionClick(MusicMyAdapter.MySection section) {
                handleSectionClick(section);
            }

            @Override
            public void onAlbumClick(Album album, View coverView) {
                startAlbumDetailActivity(album, coverView);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start sends a new request, so coming back to this page always refreshes the recent
        // albums.
        mSubscription = mApi.getMusicMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MusicMeResponse>() {
                    @Override
                    public void call(MusicMeResponse response) {
                        // Only recentAlbums is taken from the response.
                        mAdapter.setRecent(response.recentAlbums);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On an error the list keeps whatever it showed before.
                        ThrowableExtension.printStackTrace(throwable);
                    }
                });
    }

    @Override
    public void onStop() {
        if (mSubscription != null) {
            // Cancels a response that has not arrived yet, so it cannot update the adapter after
            // the fragment stops.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onStop();
    }

    private void handleSectionClick(MusicMyAdapter.MySection section) {
        // Each of the four handled sections starts its own activity; any other value starts
        // nothing.
        switch (section) {
            case PLAYLISTS:
                startPlaylistsActivity();
                break;
            case SONGS:
                startSongsActivity();
                break;
            case ALBUMS:
                startAlbumsActivity();
                break;
            case ARTISTS:
                startArtistsActivity();
                break;
        }
    }

    private void startPlaylistsActivity() {
        startActivity(new Intent(getActivity(), PlaylistsActivity.class));
    }

    private void startSongsActivity() {
        startActivity(new Intent(getActivity(), SongsActivity.class));
    }

    private void startAlbumsActivity() {
        startActivity(new Intent(getActivity(), AlbumsActivity.class));
    }

    private void startArtistsActivity() {
        startActivity(new Intent(getActivity(), ArtistsActivity.class));
    }

    private void startAlbumDetailActivity(Album album, View coverView) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        // The album travels in the intent under the key "album", the same key the browse page
        // uses.
        intent.putExtra("album", album);

        // Cover shared element transition
        Pair coverPair = Pair.create(coverView, "cover");

        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), coverPair).toBundle());
    }
}
