/*
 * Shows a list of actions for a song or a playlist over a blurred cover image, and carries out the
 * chosen action through MusicRepository or the media controller. Arguments supply the song,
 * playlist, album and artist. When a song is given, its saved flag is refreshed asynchronously and
 * the option list is rebuilt. initAdapter decides which options appear. Each repository call runs
 * on the io scheduler and reports back on the main thread with a toast, then either rebuilds the
 * options or sets an activity result and closes with a fade. A dark overlay grows more opaque as
 * the list scrolls.
 */
package com.garverex.kewe.fragment.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ArtistDetailActivity;
import com.garverex.kewe.activity.PlaylistsActivity;
import com.garverex.kewe.adapter.music.OptionsAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongArtist;
import com.garverex.kewe.data.item.MusicOptionItem;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.mvp.music.MediaPlaybackService;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.util.BlurUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SongOptionsFragment extends BaseMusicFragment implements BackPressable {
    /**
     * Intent extra that carries the removed song's id back to the caller together with
     * RESULT_REMOVED_SONG.
     */
    public static final String EXTRA_VARIANT_ID = "variant_id";
    /**
     * Result codes set on the host activity just before it closes, after a song was removed from
     * the playlist or after the playlist was deleted.
     */
    public static final int RESULT_REMOVED_SONG = 10;
    public static final int RESULT_DELETED_PLAYLIST = 11;

    public static final String ARG_SONG = "song";
    public static final String ARG_PLAYLIST = "playlist";
    public static final String ARG_ALBUM = "album";
    public static final String ARG_ARTIST = "artist";
    /**
     * Request code for the playlist picker; onActivityResult matches it and adds mSong to the
     * chosen playlist.
     */
    private static final int REQUEST_PLAYLIST = 10;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.background) ImageView mBackground;
    @BindView(R.id.overlay) View mOverlay;

    @Inject
    @Named("new")
    ApiService mApi;
    @Inject MusicRepository mMusicRepository;


    /**
     * The toolbar title, the cover image and the option list all check mSong first and fall back
     * to mPlaylist when it is null.
     */
    private Song mSong;
    private Playlist mPlaylist;
    private Album mAlbum;
    /**
     * Only whether it is null matters here: a non-null artist hides GO_TO_ARTIST.
     */
    private Artist mArtist;

    private OptionsAdapter mAdapter;
    /**
     * Net sum of vertical scroll deltas in pixels since the listener was added; it drives the
     * overlay's alpha.
     */
    private float mScrollPosition;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the asynchronous saved-state lookup as soon as the song is known; its callback
        // rebuilds the options when the answer arrives.
        mSong = (Song) getArguments().getSerializable(ARG_SONG);
        if (mSong != null) {
            loadSongSavedState(mSong);
        }
        mPlaylist = (Playlist) getArguments().getSerializable(ARG_PLAYLIST);
        mAlbum = (Album) getArguments().getSerializable(ARG_ALBUM);
        mArtist = (Artist) getArguments().getSerializable(ARG_ARTIST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initAdapter();

        // The song's own cover is used first. Otherwise the first song of a non-empty playlist
        // supplies it. With no cover, the background stays unset.
        String coverImage = null;
        if (mSong != null) {
            coverImage = mSong.coverImage;
        } else if (mPlaylist.getSongCount() > 0){
            coverImage = mPlaylist.songs.iterator().next().song.coverImage;
        }

        if (coverImage != null) {
            // The image is loaded as a bitmap, then blurred, and the blurred copy is faded into
            // the background.
            Glide.with(getContext())
                    .load(coverImage)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            BlurUtils.blur(getContext(), resource, new BlurUtils.BlurListener() {
                                @Override
                                public void onBlur(Bitmap bitmap) {
                                    mBackground.setImageBitmap(bitmap);
                                    // Starting at alpha 0 makes the blurred image fade in over 50
                                    // ms instead of appearing at once.
                                    mBackground.setAlpha(0.0f);
                                    mBackground.animate().alpha(1.0f).setDuration(50).start();
                                }
                            });
                        }
                    });
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks the net offset.
                mScrollPosition += dy;
                Log.d("PlaylistDetailFragment", "onScrolled " + mScrollPosition);
                float MAX_DIST = 500f;
                // The ratio is capped at 1. For example, after 250 px it is 250 / 500 = 0.5,
                // giving an overlay alpha of 0.25. From 500 px on, the alpha stays at 0.5.
                float scroll = (Math.min(mScrollPosition, MAX_DIST) / MAX_DIST);
                mOverlay.setAlpha(0.5f * scroll);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the playlist picker's result is handled here; any other request code goes to the
        // superclass.
        switch (requestCode) {
            case REQUEST_PLAYLIST:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen id under playlist_id; 0 is used when that
                    // extra is absent.
                    int playlistId = data.getIntExtra("playlist_id", 0);
                    addToPlaylist(playlistId, mSong);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The title is the song name when a song was passed, otherwise the playlist name.
            String title = mSong != null ? mSong.name : mPlaylist.playlistName;
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * Builds a new adapter and swaps it into the list. It runs on view creation, after the
     * saved-state lookup, and after each save or unsave, so the SAVE/REMOVE entry follows the
     * current isSaved flag.
     */
    private void initAdapter() {
        mAdapter = new OptionsAdapter();
        mAdapter.setSong(mSong);
        mAdapter.setPlaylist(mPlaylist);

        // build options
        List<MusicOptionItem> optionItems = new ArrayList<>();
        // Song options come in this order: SAVE or REMOVE, then REMOVE_FROM_PLAYLIST or
        // ADD_TO_PLAYLIST, then ADD_TO_QUEUE. For example, an unsaved song with a playlist whose
        // isSongs() is false, and no artist, gives SAVE, REMOVE_FROM_PLAYLIST, ADD_TO_QUEUE and
        // GO_TO_ARTIST.
        if (mSong != null) {
            if (mSong.isSaved()) {
                optionItems.add(MusicOptionItem.REMOVE);
            } else {
                optionItems.add(MusicOptionItem.SAVE);
            }

            // Removal is offered only when a playlist is present and its isSongs() is false; every
            // other case offers adding instead.
            if (mPlaylist != null && !mPlaylist.isSongs()) {
                optionItems.add(MusicOptionItem.REMOVE_FROM_PLAYLIST);
            } else {
                optionItems.add(MusicOptionItem.ADD_TO_PLAYLIST);
            }

            optionItems.add(MusicOptionItem.ADD_TO_QUEUE);
        } else if (mPlaylist != null) {
            // Without a song, deleting the playlist is the only option.
            optionItems.add(MusicOptionItem.DELETE_PLAYLIST);
        }

        // Offered only for a song, and only when no artist argument was passed.
        if (mSong != null && mArtist == null) {
            optionItems.add(MusicOptionItem.GO_TO_ARTIST);
        }
        mAdapter.setOptions(optionItems);
        mAdapter.setOnActionListener(new OptionsAdapter.OnActionListener() {
            @Override
            public void onOptionClick(MusicOptionItem item) {
                switch (item) {
                    case ADD_TO_PLAYLIST:
                        startPlaylistPicker();
                        break;
                    case REMOVE_FROM_PLAYLIST:
                        removeFromPlaylist(mPlaylist.playlistId, mSong.getId());
                        break;
                    case DELETE_PLAYLIST:
                        deletePlaylist(mPlaylist.playlistId);
                        break;
                    case SAVE:
                        saveSong(mSong);
                        break;
                    case REMOVE:
                        removeSong(mSong);
                        break;
                    case ADD_TO_QUEUE:
                        // Queue additions go to the playback service as a custom action with the
                        // song in the extras, not through the repository.
                        Bundle extras = new Bundle();
                        extras.putSerializable(MediaPlaybackService.EXTRA_SONG, mSong);
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls()
                                .sendCustomAction(MediaPlaybackService.ACTION_ADD_TO_QUEUE, extras);
                        break;
                    case GO_TO_ARTIST:
                        // Opens the first entry of the song's main acts.
                        goToArtist(mSong.mainAct.iterator().next().artist);
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The picked playlist comes back through onActivityResult under REQUEST_PLAYLIST.
     */
    private void startPlaylistPicker() {
        Intent intent = new Intent(getActivity(), PlaylistsActivity.class);
        startActivityForResult(intent, REQUEST_PLAYLIST);
    }

    /**
     * On success this only shows a toast; the option list and the screen stay as they are.
     */
    private void addToPlaylist(int playlistId, final Song song) {
        mMusicRepository.addToPlaylist(playlistId, song)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        Toast.makeText(getContext(),
                                R.string.song_added_to_playlist,
                                Toast.LENGTH_SHORT).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleApiError(throwable);
                    }
                });
    }

    /**
     * variantId is final so the success callback can return it under EXTRA_VARIANT_ID; the caller
     * passes mSong.getId() here.
     */
    private void removeFromPlaylist(int playlistId, final int variantId) {
        mMusicRepository.removeFromPlaylist(playlistId, variantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        Toast.makeText(getContext(),
                                R.string.song_removed_from_playlist,
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_VARIANT_ID, variantId);

                        // The result is set before close() so that the activity finishes carrying
                        // it.
                        getActivity().setResult(RESULT_REMOVED_SONG, intent);
                        close();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleApiError(throwable);
                    }
                });
    }

    /**
     * On success, sets RESULT_DELETED_PLAYLIST with an empty intent and closes; failures go to
     * handleApiError.
     */
    private void deletePlaylist(int playlistId) {
        mMusicRepository.deletePlaylist(playlistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        Toast.makeText(getContext(),
                                R.string.playlist_deleted,
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();

                        getActivity().setResult(RESULT_DELETED_PLAYLIST, intent);
                        close();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleApiError(throwable);
                    }
                });
    }

    /**
     * The local isSaved flag changes only after the repository confirms the save; initAdapter then
     * turns the SAVE option into REMOVE.
     */
    private void saveSong(final Song song) {
        mMusicRepository.saveSong(song)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        song.isSaved = true;
                        Toast.makeText(getContext(),
                                R.string.song_saved,
                                Toast.LENGTH_SHORT).show();
                        initAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleApiError(throwable);
                    }
                });
    }

    /**
     * Mirror of saveSong: isSaved is cleared after confirmation and the rebuilt list offers SAVE
     * again.
     */
    private void removeSong(final Song song) {
        mMusicRepository.removeSong(song)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        song.isSaved = false;
                        Toast.makeText(getContext(),
                                R.string.song_removed,
                                Toast.LENGTH_SHORT).show();
                        initAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleApiError(throwable);
                    }
                });
    }

    /**
     * For a RetrofitError, the body is read as a MessageResponse and its message is shown, with
     * the generic error string used when there is no body. Any other throwable is printed and also
     * gets the generic string.
     */
    private void handleApiError(Throwable throwable) {
        if (throwable instanceof RetrofitError) {
            RetrofitError exception = (RetrofitError) throwable;
            MessageResponse response = (MessageResponse) exception.getBodyAs(MessageResponse.class);
            if (response != null) {
                Toast.makeText(getContext(), response.message,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(),
                        R.string.error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            throwable.printStackTrace();
            Toast.makeText(getContext(),
                    R.string.error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back always goes through close() so the fade is applied; returning true reports the press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        close();

        return true;
    }

    /**
     * supportFinishAfterTransition runs any return transition before finishing, and the override
     * sets fade animations for the window change.
     */
    private void close() {
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Scans the playlist emitted by getSongsObservable for a song with the same id. A match sets
     * isSaved, and the options are rebuilt either way. Errors are only printed, so the flag keeps
     * its previous value.
     */
    private void loadSongSavedState(final Song song) {
        mMusicRepository.getSongsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {

                        // The scan stops at the first match; with no match, isSaved is left
                        // untouched rather than cleared.
                        for (PlaylistSong playlistSong : playlist.songs) {
                            if (playlistSong.song.getId() == song.getId()) {
                                song.isSaved = true;
                                break;
                            }
                        }
                        initAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The artist travels to the detail screen as the artist extra.
     */
    private void goToArtist(Artist artist) {
        Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
        intent.putExtra("artist", artist);

        startActivity(intent);
    }
}
