/*
 * Shows one album as a scrollable song list over a blurred copy of its cover, and lets the user
 * play, shuffle, inspect, save or remove it. The Album arrives through the fragment arguments in
 * onCreate and is shared by every later step. onViewCreated sets up the toolbar and adapter, loads
 * and blurs the cover, darkens an overlay as the list scrolls and holds the activity's enter
 * transition until the list first draws. Save and remove flip the album's saved flag at once, call
 * the repository in the background and undo the flip if the call fails. Each onResume re-reads
 * that flag from the repository.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.adapter.music.PlaylistAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.util.BlurUtils;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumDetailFragment extends BaseMusicFragment {
    /**
     * Key under which callers must put a Serializable Album in the fragment arguments before it is
     * created.
     */
    public static final String ARG_ALBUM = "album";

    /**
     * Filled by inject(); used by save, remove and the saved-state lookup.
     */
    @Inject MusicRepository mMusicRepository;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.background) ImageView mBackground;
    @BindView(R.id.overlay) View mOverlay;

    /**
     * Running sum of vertical scroll deltas, used as the list's offset for the overlay fade.
     */
    private float mScrollPosition;
    /**
     * The album being shown; save, remove and refresh change its isAlbumSaved flag in place, and
     * each change is followed by notifyDataSetChanged so the list rebinds.
     */
    Album mAlbum;
    PlaylistAdapter mAdapter;


    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the arguments hold an Album under ARG_ALBUM; with no arguments or a
        // different type this throws, and later code uses mAlbum without null checks.
        mAlbum = (Album) getArguments().getSerializable(ARG_ALBUM);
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
        // Toolbar and adapter are set up before the cover load starts, so the title and songs
        // appear without waiting for the image.
        initToolbar();
        initAdapter();

        // Loads the cover as a Bitmap so it can be blurred before display instead of being shown
        // as-is.
        Glide.with(getContext()).load(mAlbum.coverImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                BlurUtils.blur(AlbumDetailFragment.this.getContext(), bitmap, new BlurUtils.BlurListener() {
                    @Override
                    public void onBlur(Bitmap bitmap) {
                        // The listener may fire after the view binding has been cleared, which
                        // sets mBackground to null; the blurred image is then dropped.
                        if (mBackground != null) {
                            mBackground.setImageBitmap(bitmap);
                            // Starting at alpha 0 and animating to 1 over 50 ms fades the blurred
                            // image in instead of switching it abruptly.
                            mBackground.setAlpha(0f);
                            mBackground.animate().alpha(1f).setDuration(50).start();
                        }
                    }
                });
            }
        });

        // Darken the background as the list scrolls
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // follows the list's offset from the top.
                mScrollPosition += dy;
                Log.d("PlaylistDetailFragment", "onScrolled " + mScrollPosition);
                // Opacity rises linearly to 0.5 over the first 500 px and then stays there: at 250
                // it is 0.5 * (250 / 500) = 0.25, and at 800 the min caps the ratio at 1, giving
                // 0.5.
                float overlayOpacity = 0.5f * (Math.min(mScrollPosition, 500f) / 500f);
                mOverlay.setAlpha(overlayOpacity);
            }
        });

        // Hold the enter transition until the list is about to draw
        getActivity().supportPostponeEnterTransition();
        // The listener removes itself on its first call, so the postponed transition starts once,
        // and it returns true so that frame still draws.
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        getActivity().supportStartPostponedEnterTransition();
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a saved state changed while this screen was hidden shows up
        // when the user returns.
        refreshSavedState();
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar can return null, in which case the title and up button are skipped.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mAlbum.name);
        }
    }


    private void initAdapter() {
        mAdapter = new PlaylistAdapter();
        mAdapter.setAlbum(mAlbum);
        mAdapter.setSongs(createSongsList(mAlbum.songs));
        mAdapter.setOnActionListener(new PlaylistAdapter.OnActionListener() {
            @Override
            public void onSongClick(Song song) {
                // A fresh queue is built from the album for each tap; the start position is the
                // tapped song's index in that queue, found by indexOf.
                SongQueue playlist = new SongQueue(mAlbum);
                startMusicPlayer(playlist, playlist.songs.indexOf(song));
            }

            @Override
            public void onSongOptionsClick(Song song) {
                showSongOptions(song);
            }

            @Override
            public void onOptionsClick() {
                // Options for album
            }

            @Override
            public void onShufflePlay() {
                SongQueue playlist = new SongQueue(mAlbum);
                // Shuffles the new queue's songs in place and starts at 0, so playback begins with
                // whichever song the shuffle put first.
                Collections.shuffle(playlist.songs);
                startMusicPlayer(playlist, 0);
            }

            @Override
            public void onSaveClick() {
                saveAlbum(mAlbum);
            }

            @Override
            public void onRemoveClick() {
                removeAlbum(mAlbum);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Keeps the iteration order of albumSongs; an empty collection gives an empty list.
     */
    private List<Song> createSongsList(Collection<AlbumSong> albumSongs) {
        List<Song> songs = new ArrayList<>();
        for (AlbumSong albumSong : albumSongs) {
            songs.add(albumSong.song);
        }
        return songs;
    }

    private void startMusicPlayer(SongQueue playlist, int position) {
        Intent i = new Intent(getActivity(), MusicPlayerActivity.class);
        i.putExtra("playlist", playlist);
        i.putExtra("position", position);
        // These extra keys must match the ones the player activity reads.
        i.putExtra("replace_queue", true);
        startActivity(i);

    }

    private void showSongOptions(Song song) {
        Intent i = new Intent(getActivity(), SongOptionsActivity.class);
        i.putExtra("song", song);
        startActivity(i);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	// fade instead of the default transition
    }

    private void saveAlbum(final Album album) {
        // The flag flips and the list redraws before the repository call; that call runs on the io
        // scheduler, and its result is delivered on the main thread.
        album.isAlbumSaved = true;
        mAdapter.notifyDataSetChanged();

        mMusicRepository.saveAlbum(album)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    Toast.makeText(getContext(), R.string.album_saved, Toast.LENGTH_SHORT).show();
                }, (error) -> {
                    // On failure the flag is rolled back to false; the try keeps any exception
                    // raised while showing the error or rolling back inside this callback and
                    // prints it.
                    try {
                        Utils.showErrorToast(getContext(), error);
                        album.isAlbumSaved = false;
                        mAdapter.notifyDataSetChanged();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void removeAlbum(final Album album) {
        // Mirrors saveAlbum: the flag is cleared at once and set back to true if the repository
        // call fails.
        album.isAlbumSaved = false;
        mAdapter.notifyDataSetChanged();

        mMusicRepository.removeAlbum(album)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    Toast.makeText(getContext(), R.string.album_removed, Toast.LENGTH_SHORT).show();
                }, (error) -> {
                    Utils.showErrorToast(getContext(), error);
                    album.isAlbumSaved = true;
                    mAdapter.notifyDataSetChanged();
                });
    }

    private void refreshSavedState() {
        // Errors are only logged, which leaves the current flag as it was.
        mMusicRepository.findAlbum(mAlbum.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((savedAlbum) -> {
                    // A null result means the album is not stored, so it counts as unsaved;
                    // otherwise the stored flag replaces whatever the arguments carried.
                    mAlbum.isAlbumSaved = savedAlbum != null && savedAlbum.isAlbumSaved;
                    mAdapter.notifyDataSetChanged();
                }, (error) -> Log.e("AlbumDetailFragment", "findAlbum failed", error));
    }
}
