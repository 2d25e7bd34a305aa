/*
 * Shows one artist's header and popular songs through ArtistAdapter, first from the Artist in the
 * arguments and then from the copy fetched by artistId, which replaces mArtist. Every action reads
 * mArtist at the time of the tap, so after the fetch the play queue, the follow calls and the song
 * options all use the fresh artist. A tap builds a SongQueue from the artist and opens the player
 * at a start position, while follow and unfollow go through MusicRepository and then redraw the
 * header row. Network work runs on the io scheduler, results arrive on the main thread, and every
 * subscription is handed to registerSubscription.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.adapter.music.ArtistAdapter;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.util.Utils;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * An artist's page: header with follow and shuffle, then the popular songs. The artist passed in
 * the arguments under ARG_ARTIST is shown at once and replaced by the full one from the API.
 */
public class ArtistDetailFragment extends BaseMusicFragment {
    /**
     * The value has to be Serializable, because onCreate reads it with getSerializable and casts
     * it to Artist.
     */
    public static final String ARG_ARTIST = "artist";

    @Inject @Named("new") ApiService mApi;
    @Inject MusicRepository mMusicRepository;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private Artist mArtist;
    private ArtistAdapter mAdapter;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before the view exists: initToolbar uses its name and the fetch uses its
        // artistId.
        mArtist = (Artist) getArguments().getSerializable(ARG_ARTIST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();

        mAdapter = new ArtistAdapter();
        // The artist passed in is drawn at once, so its header and popularSongs show before the
        // fetch returns.
        showArtist(mArtist);
        mAdapter.setOnActionListener(new ArtistAdapter.OnActionListener() {
            @Override
            public void onShufflePlay() {
                // The queue's song list is shuffled in place, and playback starts at position 0,
                // the first song of the new order.
                SongQueue queue = new SongQueue(mArtist);
                Collections.shuffle(queue.songs);
                startMusicPlayer(queue, 0);
            }

            @Override
            public void onFollowClick() {
                changeFollowing(mMusicRepository.followArtist(mArtist));
            }

            @Override
            public void onUnfollowClick() {
                changeFollowing(mMusicRepository.unfollowArtist(mArtist));
            }

            @Override
            public void onSongClick(Song song) {
                SongQueue queue = new SongQueue(mArtist);
                // The start index is found by equals in a fresh queue built from the same artist.
                startMusicPlayer(queue, queue.songs.indexOf(song));
            }

            @Override
            public void onSongOptionsClick(Song song) {
                Intent intent = new Intent(getActivity(), SongOptionsActivity.class);
                intent.putExtra("song", song);
                intent.putExtra("artist", mArtist);
                startActivity(intent);
                // The options screen opens with a fade instead of the default activity animation.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // artistId is turned into a String for the request; on error the artist shown so far stays
        // and a toast appears.
        registerSubscription(mApi.getMusicArtist(String.valueOf(mArtist.artistId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artist -> {
                    mArtist = artist;
                    showArtist(artist);
                }, error -> Utils.showErrorToast(getContext(), error)));
    }

    private void showArtist(Artist artist) {
        // Header and songs are set separately, then redrawn together with a full refresh.
        mAdapter.setArtist(artist);
        mAdapter.setSongs(artist.popularSongs);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The repository flips the artist's follow flag once the server agrees; the header is then
     * rebound to show it.
     */
    private void changeFollowing(Observable<MessageResponse> request) {
        registerSubscription(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> mAdapter.notifyItemChanged(0),
                        error -> Utils.showErrorToast(getContext(), error)));
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title comes from the artist in the arguments and is not updated when the fetched
            // artist arrives.
            actionBar.setTitle(mArtist.name);
        }
    }

    private void startMusicPlayer(SongQueue queue, int position) {
        // Each call gets a newly built queue, sent to the player with the replace_queue flag set
        // to true.
        Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        intent.putExtra("playlist", queue);
        intent.putExtra("position", position);
        intent.putExtra("replace_queue", true);
        startActivity(intent);
    }
}
