/*
 * Shows the song playing from a queue and drives playback in MediaPlaybackService through a media
 * session. onCreate reads the queue, start index and replace flag from the arguments, and onStart
 * connects a MediaBrowserCompat. Once connected, the fragment installs a MediaControllerCompat on
 * the activity. It then either pushes the queue and plays the chosen item, or mirrors the
 * session's current metadata and playback state. Cover swipes, transport buttons and seek-bar
 * drags send commands through that controller. Controller callbacks update the title, times,
 * blurred background and saved-song icon until onStop unregisters them and disconnects the
 * browser.
 */
package com.garverex.kewe.fragment.music;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.QueueActivity;
import com.garverex.kewe.adapter.music.MusicPlayerCoverAdapter;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.music.MediaPlaybackService;
import com.garverex.kewe.other.CoverPageTransformer;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.util.BlurUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.music.SeekBarBackgroundDrawable;
import com.garverex.kewe.view.music.SeekBarProgressDrawable;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MusicPlayerFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate: a Serializable SongQueue, the index of the song to show, and
     * whether the session's queue should be replaced once connected.
     */
    public static final String ARG_PLAYLIST = "playlist";
    public static final String ARG_POSITION = "position";
    public static final String ARG_REPLACE_QUEUE = "replace_queue";
    private static final String TAG = "MusicPlayerFragment";

    @BindView(R.id.collapse)
    View mCollapseButton;
    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.cover_pager)
    ViewPager mCoverPager;

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.artist)
    TextView mArtist;

    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.time_elapsed)
    TextView mElapsedTimeView;
    @BindView(R.id.time_remaining)
    TextView mRemainingTimeView;

    @BindView(R.id.btn_save)
    ImageButton mSaveButton;
    @BindView(R.id.btn_prev)
    ImageButton mPrevButton;
    @BindView(R.id.btn_play)
    ImageButton mPlayPauseButton;
    @BindView(R.id.btn_next)
    ImageButton mNextButton;
    @BindView(R.id.btn_queue)
    View mQueueButton;
    @BindView(R.id.btn_more)
    ImageButton mMoreButton;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.subtitle)
    TextView mSubtitle;

    private MusicPlayerCoverAdapter mCoverAdapter;
    /**
     * Album art last handed to the blur, compared by reference so the background is re-blurred
     * only when a different bitmap object arrives.
     */
    private Bitmap mLastCover;

    private SongQueue mQueue;
    /**
     * Index into mQueue.songs of the shown song; set from the arguments, from pager swipes and
     * from the session's track-number metadata.
     */
    private int mPlaylistPosition;
    /**
     * Read from the arguments only when savedInstanceState is null, so a recreated fragment keeps
     * false and resyncs with the session instead of restarting the queue.
     */
    private boolean mReplaceQueue;

    @Inject
    MusicRepository mMusicRepository;

    private MediaBrowserCompat mMediaBrowser;

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Log.d(TAG, "onConnected");
                    Log.d(TAG, "mReplaceQueue = " + mReplaceQueue);
                    // The session token exists only after the browser connects, which is why the
                    // controller is built here rather than in onCreate.
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
                    try {
                        MediaControllerCompat mediaController =
                                new MediaControllerCompat(getContext(), token);
                        // Stored on the activity, and every later command and listener fetches it
                        // from there rather than from a field.
                        MediaControllerCompat.setMediaController(getActivity(), mediaController);
                        // Display initial state
                        buildTransportControls();
                        // Sends the queue before the index so play_queue_item refers to this
                        // queue; clearing the flag makes a reconnect after onStop/onStart resync
                        // instead of restarting the song.
                        if (mReplaceQueue) {
                            setQueue(mQueue);
                            playQueueItem(mPlaylistPosition);
                            mReplaceQueue = false;
                        } else {
                            // Otherwise adopt whatever the session reports; updateMetadata may
                            // move mPlaylistPosition first, so the saved-state lookup below uses
                            // the session's current song.
                            updateMetadata(mediaController.getMetadata());
                            updatePlaybackState(mediaController.getPlaybackState());
                            // load song save state
                            loadSongSavedState(mQueue.songs.get(mPlaylistPosition));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionSuspended() {
                }

                @Override
                public void onConnectionFailed() {

                }
            };

    /**
     * Keeps the screen in step with the session; registered in buildTransportControls and
     * unregistered in onStop.
     */
    MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            Log.d(TAG, "onMetadataChanged");
            // updateMetadata reassigns mPlaylistPosition from the track number before the lookup
            // below, so the save icon follows the new song.
            updateMetadata(metadata);
            // load song save state
            loadSongSavedState(mQueue.songs.get(mPlaylistPosition));
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }
    };

    /**
     * Track length and playback position in milliseconds as reported by the session; they are also
     * the seek bar's max and progress units.
     */
    private int mDuration;
    private int mPosition;

    /**
     * Needs the controller already installed on the activity, so it is called from onConnected; it
     * wires play/pause and subscribes mControllerCallback.
     */
    void buildTransportControls() {
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackStateCompat state = MediaControllerCompat.getMediaController(getActivity()).getPlaybackState();
                // A missing state counts as STATE_NONE, so a tap before any state arrives sends
                // play.
                int pbState = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
                Log.d("MusicPlayer", "onClick state:" + pbState);
                if (pbState == PlaybackStateCompat.STATE_PLAYING) {
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().pause();
                } else {
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                }
            }
        });

        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
        MediaMetadataCompat metadata = mediaController.getMetadata();
        PlaybackStateCompat pbState = mediaController.getPlaybackState();

        // Register a Callback to stay in sync
        mediaController.registerCallback(mControllerCallback);
    }

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no queue to show, so the hosting activity is closed and no
        // browser is created.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        mQueue = (SongQueue) getArguments().getSerializable(ARG_PLAYLIST);
        mPlaylistPosition = getArguments().getInt(ARG_POSITION);
        if (savedInstanceState == null) {
            mReplaceQueue = getArguments().getBoolean(ARG_REPLACE_QUEUE);
        }

        // Created once and reconnected on each onStart; the connection result arrives in
        // mConnectionCallbacks.
        mMediaBrowser = new MediaBrowserCompat(getContext(),
                new ComponentName(getContext(), MediaPlaybackService.class),
                mConnectionCallbacks,
                null); // optional Bundle
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The controller is installed only after a successful connection, so it can be absent if
        // the fragment stops first.
        if (MediaControllerCompat.getMediaController(getActivity()) != null) {
            MediaControllerCompat.getMediaController(getActivity()).unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_player, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header text depends on the queue's source; a SONG queue is labelled from its first song,
        // and any other type leaves the layout's text.
        switch (mQueue.type) {
            case PLAYLIST:
                mTitle.setText(mQueue.playlist.playlistName);
                mSubtitle.setText("Playlist");
                break;
            case ARTIST:
                mTitle.setText(mQueue.artist.name);
                mSubtitle.setText("Popular Songs");
                break;
            case ALBUM:
                mTitle.setText(mQueue.album.name);
                mSubtitle.setText("Album by " + mQueue.album.getMainActName());
                break;
            case SONG:
                mTitle.setText(mQueue.songs.get(0).name);
                mSubtitle.setText("Song by " + mQueue.songs.get(0).getMainActName());
                break;
        }

        ViewGroup.LayoutParams layoutParams = mCoverPager.getLayoutParams();
        // Cover pages are square at 80% of screen width, e.g. 864 px tall on a 1080 px wide
        // display.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        layoutParams.height = size;
        mCoverPager.setLayoutParams(layoutParams);

        mCoverAdapter = new MusicPlayerCoverAdapter();
        mCoverAdapter.setData(mQueue.songs);

        mCoverPager.setAdapter(mCoverAdapter);

        // Keeps two pages built on each side so the neighbouring covers exist while they overlap
        // the current one.
        mCoverPager.setOffscreenPageLimit(2);

        // Negative margin of 18% of width pulls neighbours in under the current cover, e.g. 1080
        // px gives -194 px.
        int margin = -(int) (getResources().getDisplayMetrics().widthPixels * 0.18f);
        mCoverPager.setPageMargin(margin);
        mCoverPager.setPageTransformer(false, new CoverPageTransformer());
        // The index is set before the listener is attached so this initial jump does not send
        // play_queue_item.
        mCoverPager.setCurrentItem(mPlaylistPosition);
        mCoverPager.addOnPageChangeListener(mOnPageChangeListener);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the programmatic setProgress calls made from playback
                // updates are ignored, avoiding a seek loop.
                if (fromUser) {
                    Log.d(TAG, "onProgressChanged: " + progress);
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransportControls().skipToPrevious();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransportControls().skipToNext();
            }
        });

        initSeekBar();

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved flag lives on the Song object and is filled in by loadSongSavedState
                // or the save/remove handlers.
                final Song song = mQueue.songs.get(mPlaylistPosition);
                if (song.isSaved()) {
                    removeSong(song);
                } else {
                    saveSong(song);
                }
            }
        });

        mQueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueueActivity();
            }
        });
    }

    private void initSeekBar() {
        Drawable background = new SeekBarBackgroundDrawable(getContext());

        int[] arrayColor = {getResources().getColor(R.color.player_progress_gradient_start), getResources().getColor(R.color.player_progress_gradient_end)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, arrayColor);
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dip) * 10);
        gradientDrawable.setUseLevel(true);

        Drawable progress = new SeekBarProgressDrawable(gradientDrawable, 3, 1, getContext());

        // The background and progress ids let the SeekBar find which layer to scale by its
        // progress level.
        Drawable drawable = new LayerDrawable(new Drawable[]{background, progress});
        ((LayerDrawable) drawable).setId(0, android.R.id.background);
        ((LayerDrawable) drawable).setId(1, android.R.id.progress);
        mSeekBar.setProgressDrawable(drawable);
    }

    /**
     * Selecting a cover, by swipe or by programmatic move while attached, plays that queue item.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setPlaylistPosition(position);
        }
    };

    private void setPlaylistPosition(int position) {
        mPlaylistPosition = position;
        playQueueItem(mPlaylistPosition);
    }

    private void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        // The service reports the queue index as the track number; e.g. track number 3 moves the
        // pager to the fourth cover.
        mPlaylistPosition = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
        // Detached around the programmatic move so syncing to the session does not echo a
        // play_queue_item back to it.
        mCoverPager.removeOnPageChangeListener(mOnPageChangeListener);
        mCoverPager.setCurrentItem(mPlaylistPosition, true);
        mCoverPager.addOnPageChangeListener(mOnPageChangeListener);

        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);

        mName.setText(title);
        mArtist.setText(artist + " \u2013 " + album);

        mDuration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        mSeekBar.setMax(mDuration);
        // Remaining time uses whole seconds: duration 215500 ms at position 61200 ms gives 215 -
        // 61 = 154, shown as 2:34.
        mRemainingTimeView.setText(formatTime((mDuration / 1000 - mPosition / 1000)));

        final Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
        // Reference comparison, so the same bitmap delivered again skips the blur; a null bitmap
        // different from the last one is still passed on.
        if (bitmap != mLastCover) {
            mLastCover = bitmap;
            BlurUtils.blur(getContext(), bitmap, new BlurUtils.BlurListener() {
                @Override
                public void onBlur(Bitmap bitmap) {
                    mBackground.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void updateSavedState(boolean isSaved) {
        mSaveButton.setImageResource(
                isSaved ? R.drawable.ic_music_check_accent : R.drawable.ic_music_player_save);
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }
        // The position is the value at the session's last state update, so the bar moves only when
        // a new state arrives.
        mPosition = (int) (state.getPosition());
        mSeekBar.setProgress(mPosition);
        mElapsedTimeView.setText(formatTime((mPosition / 1000)));
        mRemainingTimeView.setText(formatTime((int) (mDuration / 1000 - mPosition / 1000)));

        // Every state other than playing, such as paused or buffering, shows the play icon.
        if (state.getState() != PlaybackStateCompat.STATE_PLAYING) {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_player_play);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_player_pause);
        }
    }

    /**
     * The whole queue travels as a Serializable extra under the custom action set_queue.
     */
    private void setQueue(SongQueue queue) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("queue", queue);
        getTransportControls().sendCustomAction("set_queue", bundle);
    }

    /**
     * Sent both on first connection and on every cover selection; the index is boxed into a
     * Serializable extra named position.
     */
    private void playQueueItem(int position) {
        Log.d(TAG, "playQueueItem " + position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", position);
        getTransportControls().sendCustomAction("play_queue_item", bundle);
    }

    /**
     * Requires the controller installed by onConnected.
     */
    private MediaControllerCompat.TransportControls getTransportControls() {
        return MediaControllerCompat.getMediaController(getActivity()).getTransportControls();
    }

    /**
     * Formats whole seconds as m:ss, e.g. 154 gives 2:34 and 65 gives 1:05; minutes are not folded
     * into hours.
     */
    private String formatTime(int second) {
        int min = second / 60;
        second = second % 60;
        return "" + min + ":" + (second >= 10 ? second : ("0" + second));
    }

    /**
     * Marks the song saved if its id appears among the repository's saved songs, then refreshes
     * the icon; it only ever sets the flag true, so a song not in the list keeps its current flag.
     */
    private void loadSongSavedState(final Song song) {
        mMusicRepository.getSongsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        for (PlaylistSong s : playlist.songs) {
                            if (s.song.getId() == song.getId()) {
                                song.isSaved = true;
                                break;
                            }
                        }
                        updateSavedState(song.isSaved());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Optimistic update: the flag and icon flip before the request and are rolled back if it
     * fails.
     */
    private void saveSong(final Song song) {
        song.isSaved = true;
        updateSavedState(true);

        mMusicRepository.saveSong(song).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageResponse>() {
            @Override
            public void call(MessageResponse messageResponse) {
                Toast.makeText(getContext(), R.string.song_saved, Toast.LENGTH_SHORT).show();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Utils.showErrorToast(getContext(), throwable);
                song.isSaved = false;
                updateSavedState(false);
            }
        });
    }

    /**
     * Unlike saveSong, the flag and icon change only after the request succeeds; on failure they
     * are set back to saved.
     */
    private void removeSong(final Song song) {
        mMusicRepository.removeSong(song).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageResponse>() {
            @Override
            public void call(MessageResponse messageResponse) {
                Toast.makeText(getContext(), R.string.song_removed, Toast.LENGTH_SHORT).show();
                song.isSaved = false;
                updateSavedState(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Utils.showErrorToast(getContext(), throwable);
                song.isSaved = true;
                updateSavedState(true);
            }
        });
    }

    private void startQueueActivity() {
        startActivity(new Intent(getActivity(), QueueActivity.class));
    }
}
