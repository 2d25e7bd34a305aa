/*
 * Plays a queue of songs behind a media session that controllers and media buttons drive.
 * MySessionCallback turns transport commands and three custom actions (set queue, play a position,
 * append a song) into calls on the service. Those calls feed one ExoPlayer holding the queue as a
 * concatenated HLS source, so player window i is song i. play, pause and stop each update the
 * session's playback state, audio focus, the headphone-unplug receiver and a media-style
 * notification, which is in the foreground only while playing. A player listener follows automatic
 * song changes and starts a thread that pushes the play position to the session. A song that keeps
 * playing for 10 seconds is reported once through the API.
 */
package com.garverex.kewe.mvp.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import rx.schedulers.Schedulers;

public class MediaPlaybackService extends MediaBrowserServiceCompat {
    private static final String TAG = "MediaPlaybackService";

    /**
     * Custom action names and Bundle keys read by onCustomAction; the queue and the song travel as
     * Serializable extras.
     */
    public static final String ACTION_SET_QUEUE = "set_queue";
    public static final String ACTION_PLAY_QUEUE_ITEM = "play_queue_item";
    public static final String ACTION_ADD_TO_QUEUE = "add_to_queue";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_QUEUE = "queue";
    public static final String EXTRA_SONG = "song";
    /**
     * One id serves both startForeground and notify, so every update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 11;

    /**
     * Filled by the application component in onCreate; used only to report a played song.
     */
    @Inject @Named("new") ApiService mApi;

    private NotificationManager mNotificationManager;
    private AudioManager mAudioManager;
    private MediaSessionCompat mMediaSession;
    private ExoPlayer mExoPlayer;
    private Handler mHandler;
    private SongQueue mQueue;
    /**
     * Index into mQueue.songs and, since setQueue builds one source per song in order, also the
     * player's window index.
     */
    private int mQueuePosition;
    /**
     * Last window and state the player listener saw, used to act only on changes.
     */
    private int mLastWindowIndex;
    private int mLastPlaybackState;
    /**
     * True once the played report for the current song has been sent; playItem and automatic song
     * changes reset it.
     */
    private boolean mCurrentSongTracked;

    /**
     * The builders are reused, so every build keeps values set earlier unless they are
     * overwritten. The metadata builder therefore still holds the previous song's album art until
     * fetchCoverBitmap puts the new one.
     */
    private PlaybackStateCompat.Builder mPlaybackStateBuilder = new PlaybackStateCompat.Builder();
    private MediaMetadataCompat.Builder mMediaMetadataCompatBuilder = new MediaMetadataCompat.Builder();

    /**
     * Points at the same builder as mPlaybackStateBuilder, because setActions returns the builder
     * itself.
     */
    private PlaybackStateCompat.Builder mStateBuilder;
    private BecomingNoisyReceiver myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();
    private boolean mNoisyReceiverRegistered;
    private IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Shared by the main thread and the position thread; clearing it ends that thread's loop.
     */
    private final AtomicBoolean mUpdatingPosition = new AtomicBoolean();

    private MediaMetadataCompat mMediaMetadata;

    /**
     * Only logs focus changes; losing focus leaves playback as it is.
     */
    AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");

        ((KeweApplication) getApplicationContext()).getComponent().inject(this);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mHandler = new Handler();

        mMediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        // Lets the session receive media buttons, transport controls and queue commands through
        // MySessionCallback.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        // The first state offers play but not pause, because nothing is playing yet.
        mStateBuilder = mPlaybackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
        );
        mMediaSession.setPlaybackState(mStateBuilder.build());

        mMediaSession.setCallback(new MySessionCallback());
        // Publishing the token lets MediaBrowser clients connect to this session.
        setSessionToken(mMediaSession.getSessionToken());

        createExoPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media buttons and the notification's actions arrive here through MediaButtonReceiver.
        MediaButtonReceiver.handleIntent(mMediaSession, intent);
        // MediaButtonReceiver.handleIntent passes a media-button key event to the session, which
        // calls MySessionCallback; other intents go straight on to the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Player and session hold system resources, so both are released when the service ends.
        mExoPlayer.release();
        mMediaSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every caller gets the same root with an empty id, so no client is refused a connection.
        return new BrowserRoot("", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing yields no items; clients control playback through the session instead.
        result.sendResult(null);
    }

    /**
     * Ensures that the service is started and keeps it alive.
     */
    private void startService() {
        // An explicit start keeps the service running after clients unbind. The intent carries no
        // media button, so handleIntent ignores it.
        Intent intent = new Intent(getApplicationContext(), MediaPlaybackService.class);
        startService(intent);
    }

    /**
     * Replaces the queue and re-prepares the player with one HLS source per song. It also points
     * the session activity at the new queue and publishes queue items whose ids equal their
     * indexes. It does not seek or call play.
     */
    private void setQueue(SongQueue queue) {
        mQueue = queue;

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                Util.getUserAgent(getApplicationContext(), "com.garverex.kewe"), null);

        MediaSource[] mediaSources = new MediaSource[mQueue.songs.size()];
        for (int i = 0; i < mQueue.songs.size(); i++) {
            Song song = mQueue.songs.get(i);
            mediaSources[i] = new HlsMediaSource(song.getUri(), dataSourceFactory, new Handler(), null);
        }
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources);

        // Preparing a new source resets the player's position, which is why addToQueue reads the
        // position first.
        mExoPlayer.prepare(concatenatingMediaSource);

        setSessionActivity();

        List<MediaSessionCompat.QueueItem> queue2 = new ArrayList<>();
        for (int i = 0; i < queue.songs.size(); i++) {
            // The shared builder is used here, so each queue item's duration is the player's
            // current duration, not that song's.
            MediaMetadataCompat m = createMediaMetadata(queue.songs.get(i), i);
            queue2.add(new MediaSessionCompat.QueueItem(m.getDescription(), i));
        }
        mMediaSession.setQueue(queue2);
    }

    /**
     * Appends the song to the queue that plays, which goes on from the same song and position; with
     * no queue yet, the song starts one of its own.
     */
    private void addToQueue(Song song) {
        // With no queue yet, the song becomes a one-song queue and starts at once from index 0.
        if (mQueue == null) {
            setQueue(new SongQueue(song));
            playItem(0);
            return;
        }
        // Read before setQueue re-prepares the player. For example, at song 2 and 45000 ms,
        // appending a song then seeking to (2, 45000) resumes where playback was.
        long position = mExoPlayer.getCurrentPosition();
        mQueue.songs.add(song);
        setQueue(mQueue);
        mExoPlayer.seekTo(mQueuePosition, position);
    }

    /**
     * Selecting a song resets the played report for it, publishes its metadata, jumps to the start
     * of its window and plays.
     */
    private void playItem(int position) {
        mQueuePosition = position;
        mCurrentSongTracked = false;

        updateMetadata(position);

        mExoPlayer.seekTo(position, 0);
        play();
    }

    private void updateMetadata(int queuePosition) {
        Song song = mQueue.songs.get(queuePosition);
        mMediaMetadata = createMediaMetadata(song, queuePosition);
        mMediaSession.setMetadata(mMediaMetadata);

        // Art loads in the background and later republishes the metadata with the bitmap added.
        fetchCoverBitmap(song.coverImage);
    }

    /**
     * The track number is the 0-based queue index. The duration is unknown until the player is
     * ready, so the listener republishes the metadata on STATE_READY.
     */
    private MediaMetadataCompat createMediaMetadata(Song song, int queuePosition) {
        return mMediaMetadataCompatBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.albumName)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getMainActName())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.name)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, song.coverImage)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, queuePosition)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mExoPlayer.getDuration())
                .build();
    }

    /**
     * Runs on the main thread 10 seconds after play. It marks the song first so a later play()
     * does not schedule it again. The response is ignored and a failure is only logged.
     */
    private Runnable mTrackPlayedSongRunnable = new Runnable() {
        @Override
        public void run() {
            Song song = mQueue.songs.get(mQueuePosition);
            mCurrentSongTracked = true;
            mApi.trackSongPlayed(song.getId(), new Object()).subscribeOn(Schedulers.io())
                    .subscribe(response -> { }, e -> Log.e(TAG, "trackSongPlayed failed", e));
        }
    };

    private void play() {
        // Focus, session activation, the receiver and the foreground notification are handled only
        // when focus is granted. The played report below is scheduled either way.
        if(mAudioManager.requestAudioFocus(mAfChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            mMediaSession.setActive(true);

            mStateBuilder = mPlaybackStateBuilder.setActions(
                    PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
            ).setState(PlaybackStateCompat.STATE_PLAYING, mExoPlayer.getCurrentPosition(), 1);
            mMediaSession.setPlaybackState(mStateBuilder.build());

            mExoPlayer.setPlayWhenReady(true);

            // Registered on each granted play; the flag lets unregisterNoisyReceiver run only
            // while a registration exists.
            registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
            mNoisyReceiverRegistered = true;

            // The notification is built after the PLAYING state is set, so it shows the Pause
            // action.
            startForeground(NOTIFICATION_ID, createNotification());

            startService();
        }

        // Removing first keeps at most one report pending. For example, pausing at 7 s and
        // resuming later sends the report 10 s after the resume.
        mHandler.removeCallbacks(mTrackPlayedSongRunnable);
        if(!mCurrentSongTracked) {
            mHandler.postDelayed(mTrackPlayedSongRunnable, 10000);
        }
    }

    /**
     * Stops the position thread first so it does not overwrite the PAUSED state set here.
     */
    private void pause() {
        stopUpdatingPosition();

        mStateBuilder = mPlaybackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
        ).setState(PlaybackStateCompat.STATE_PAUSED, mExoPlayer.getCurrentPosition(), 1);
        mMediaSession.setPlaybackState(mStateBuilder.build());

        mExoPlayer.setPlayWhenReady(false);

        unregisterNoisyReceiver();

        mNotificationManager.notify(NOTIFICATION_ID, createNotification());
        // The notification stays with the new state but leaves the foreground, so the system may
        // stop the service.
        stopForeground(false);

        mHandler.removeCallbacks(mTrackPlayedSongRunnable);
    }

    /**
     * Gives up focus, asks the service to end and deactivates the session, but still leaves an
     * updated notification showing.
     */
    private void stop() {
        stopUpdatingPosition();
        mAudioManager.abandonAudioFocus(mAfChangeListener);
        stopSelf();
        mMediaSession.setActive(false);

        mStateBuilder = mPlaybackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
        ).setState(PlaybackStateCompat.STATE_STOPPED, mExoPlayer.getCurrentPosition(), 1);
        mMediaSession.setPlaybackState(mStateBuilder.build());

        mExoPlayer.setPlayWhenReady(false);

        unregisterNoisyReceiver();

        mNotificationManager.notify(NOTIFICATION_ID, createNotification());
        stopForeground(false);

        mHandler.removeCallbacks(mTrackPlayedSongRunnable);
    }

    private void unregisterNoisyReceiver() {
        if (mNoisyReceiverRegistered) {
            unregisterReceiver(myNoisyAudioStreamReceiver);
            mNoisyReceiverRegistered = false;
        }
    }

    /**
     * Adaptive selection with a bandwidth meter lets the player pick among HLS variants by
     * measured throughput.
     */
    private void createExoPlayer() {
        TrackSelector trackSelector = new DefaultTrackSelector(
                new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                // A window the service did not ask for means the player moved on to the next song
                // of the queue by itself: follow it with the queue position, the session's
                // metadata and the played report.
                int windowIndex = mExoPlayer.getCurrentWindowIndex();
                // For example, in a 3-song queue song 0 ends and the player reaches window 1 while
                // mQueuePosition is 0, so the service follows it. After playItem(2) seeks,
                // mQueuePosition is already 2, so nothing is done twice.
                if (windowIndex != mLastWindowIndex && windowIndex != mQueuePosition) {
                    mQueuePosition = windowIndex;
                    mCurrentSongTracked = false;
                    updateMetadata(windowIndex);
                    mHandler.removeCallbacks(mTrackPlayedSongRunnable);
                    mHandler.postDelayed(mTrackPlayedSongRunnable, 10000);
                }
                mLastWindowIndex = windowIndex;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Once ready the player knows the song's duration: the metadata is published again.
                if (playbackState == Player.STATE_READY && mLastPlaybackState != Player.STATE_READY) {
                    updateMetadata(mQueuePosition);
                }
                mLastPlaybackState = playbackState;
                // Playing, the session's position follows the player until pause or stop.
                if (playWhenReady && playbackState == Player.STATE_READY && !mUpdatingPosition.get()) {
                    startUpdatingPosition();
                }
            }
        });
    }


    /**
     * Maps session commands onto the service's private methods; they run on the thread the session
     * delivers callbacks on.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            Log.d(TAG, "onPlay");
            play();
        }

        @Override
        public void onPause() {
            Log.d(TAG, "onPause");
            pause();
        }

        @Override
        public void onStop() {
            Log.d(TAG, "onStop");
            stop();
        }

        @Override
        public void onSeekTo(long pos) {
            Log.d(TAG, "onSeekTo " + pos);
            // Seeks within the current window only, keeping the same song.
            mExoPlayer.seekTo((int) pos);
        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "onSkipToPrevious");

            // At the first song, skipping back does nothing.
            if(mQueuePosition > 0) {
                playItem(mQueuePosition - 1);
            }
        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "onSkipToNext");

            // At the last song, skipping forward does nothing.
            if(mQueuePosition < mQueue.songs.size() - 1) {
                playItem(mQueuePosition + 1);
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            Log.d(TAG, "onCustomAction " + action);
            if (ACTION_SET_QUEUE.equals(action)) {
                SongQueue queue = (SongQueue) extras.getSerializable(EXTRA_QUEUE);
                // The new queue is prepared but not started; playing needs ACTION_PLAY_QUEUE_ITEM.
                setQueue(queue);
            } else if (ACTION_PLAY_QUEUE_ITEM.equals(action)) {
                // Bundle.getInt returns 0 when the key is missing, so the first song plays.
                playItem(extras.getInt(EXTRA_POSITION));
            } else if (ACTION_ADD_TO_QUEUE.equals(action)) {
                addToQueue((Song) extras.getSerializable(EXTRA_SONG));
            }
        }
    }

    /**
     * Builds the media notification from the current metadata and the session's playback state. If
     * no metadata is set yet, it falls back to the controller's. The actions are added in the
     * order previous, play/pause, next, which matches the compact indexes 0, 1 and 2. Cancel and
     * swipe-away send ACTION_STOP, which reaches onStop through onStartCommand.
     */
    private Notification createNotification() {
        MediaControllerCompat controller = mMediaSession.getController();
        if (mMediaMetadata == null) {
            mMediaMetadata = controller.getMetadata();
        }
        MediaDescriptionCompat description = mMediaMetadata.getDescription();
        PlaybackStateCompat playbackState = controller.getPlaybackState();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mMediaSession.getSessionToken())
                .setShowActionsInCompactView(0,1,2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP));

        builder.setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(description.getIconBitmap())
                .setShowWhen(false)
                .setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(style);

        // Note that almost all actions will cause MediaPlaybackService to be (re)started.

        builder.addAction(new NotificationCompat.Action(R.drawable.ic_music_player_prev, "Previous", MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));

        // Play or pause
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_music_player_pause, "Pause", MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PLAY_PAUSE)));
        } else {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_music_player_play, "Play", MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PLAY_PAUSE)));
        }

        builder.addAction(new NotificationCompat.Action(R.drawable.ic_music_player_next, "Next", MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

        return builder.build();
    }



    /**
     * Starts a new thread on each call; the listener calls it only while the flag is false, so one
     * loop runs at a time.
     */
    public void startUpdatingPosition() {
        Log.d(TAG, "startUpdatingPosition");
        mUpdatingPosition.set(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(mUpdatingPosition.get()) {
                        updatePosition();
                        // 1000/60 is integer division, so the loop sleeps 16 ms, about 60 updates
                        // a second.
                        Thread.sleep(1000/60);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public void stopUpdatingPosition() {
        Log.d(TAG, "stopUpdatingPosition");
        mUpdatingPosition.set(false);
    }

    private void updatePosition() {
        // The player decides the state. For example, with playWhenReady false, position 0 is
        // STOPPED and 30000 ms is PAUSED.
        int state = mExoPlayer.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : (mExoPlayer.getCurrentPosition() > 0 ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_STOPPED);

        mStateBuilder = mPlaybackStateBuilder.setActions(
                (mExoPlayer.getPlayWhenReady() ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY) |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        ).setState(state, mExoPlayer.getCurrentPosition(), 1);
        mMediaSession.setPlaybackState(mStateBuilder.build());
    }

    private class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Only the player is paused. The position loop is still running, so updatePosition
                // then reports PAUSED to the session.
                mExoPlayer.setPlayWhenReady(false);
            }
        }
    }

    private void setSessionActivity() {
        Intent intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
        // The queue rides along as the "playlist" extra; FLAG_CANCEL_CURRENT replaces the old
        // PendingIntent so the activity gets the latest queue.
        intent.putExtra("playlist", mQueue);

        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mMediaSession.setSessionActivity(pi);
    }

    private void fetchCoverBitmap(String url) {
        // Blocks a background AsyncTask thread on a 256 by 256 Glide load. If the load fails, the
        // bitmap stays null and the metadata and notification are still republished.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap largeBmp = null;
                try {
                    largeBmp = Glide.with(getApplicationContext()).
                            load(url).
                            asBitmap().
                            into(256, 256).
                            get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }

                // The shared builder still holds the last song's fields from createMediaMetadata,
                // so only the art is added.
                mMediaMetadata = mMediaMetadataCompatBuilder
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, largeBmp)
                        .build();
                mMediaSession.setMetadata(mMediaMetadata);

                mNotificationManager.notify(NOTIFICATION_ID, createNotification());
            }
        });
    }
}
