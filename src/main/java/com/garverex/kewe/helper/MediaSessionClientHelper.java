/*
 * Connects an activity to MediaPlaybackService through a MediaBrowserCompat and relays the
 * session's metadata and playback state to a MediaSessionListener. onCreate must run before
 * onStart and onStop, which use the browser it builds, and the activity and session listener must
 * be set before connecting. When the connection succeeds, a controller built from the session
 * token is attached to the activity, the current state is pushed to the listener,
 * mControllerCallback is registered for later changes, and the queue goes to the optional
 * QueueListener. onStop unregisters that callback and disconnects.
 */
package com.garverex.kewe.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.garverex.kewe.mvp.music.MediaPlaybackService;

import java.util.List;

public class MediaSessionClientHelper {

    private static final String TAG = "MediaSessionHelper";

    /**
     * Required: every path calls it without a null check.
     */
    private MediaSessionListener mMediaSessionListener;

    /**
     * Optional: only used after a null check in onConnected.
     */
    private QueueListener mQueueListener;

    private Context mContext;

    private MediaBrowserCompat mMediaBrowser;

    /**
     * The controller is stored on this activity, and the play/pause and stop paths read it back
     * from there.
     */
    private Activity mActivity;

    public MediaSessionClientHelper(Context context) {
        mContext = context;
    }

    public void setMediaSessionListener(MediaSessionListener mediaSessionListener) {
        mMediaSessionListener = mediaSessionListener;
    }

    public void setQueueListener(QueueListener queueListener) {
        mQueueListener = queueListener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        // Connection results arrive through mConnectionCallbacks; null means no root hints are
        // sent to the service.
        mMediaBrowser = new MediaBrowserCompat(mContext,
                new ComponentName(mContext, MediaPlaybackService.class),
                mConnectionCallbacks,
                null);
    }

    public void onStart() {
        mMediaBrowser.connect();
    }

    public void onStop() {
        // The activity has no controller if onConnected never ran, so unregistering is skipped
        // then.
        if (MediaControllerCompat.getMediaController(mActivity) != null) {
            MediaControllerCompat.getMediaController(mActivity).unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    public void onPlayPauseClick() {
        // Must only be called after onConnected has attached a controller to the activity.
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(mActivity).getPlaybackState();
        // A missing state counts as STATE_NONE, so the click sends play.
        int playbackStateCompat = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
        Log.d("MusicPlayer", "onClick state:" + playbackStateCompat);
        if (playbackStateCompat == PlaybackStateCompat.STATE_PLAYING) {
            MediaControllerCompat.getMediaController(mActivity).getTransportControls().pause();
        } else {
            MediaControllerCompat.getMediaController(mActivity).getTransportControls().play();
        }
    }

    private void buildTransportControls() {
        // Pushes the current metadata and state to the listener before registering for changes, so
        // the UI starts in sync.
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(mActivity);
        MediaMetadataCompat metadata = mediaController.getMetadata();

        PlaybackStateCompat pbState = mediaController.getPlaybackState();

        mMediaSessionListener.onMetadataChanged(metadata);

        mMediaSessionListener.onPlaybackStateChanged(pbState);

        mediaController.registerCallback(mControllerCallback);
    }

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Log.d("MusicPlayerFragment", "onConnected");
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

                    try {
                        MediaControllerCompat mediaController =
                                new MediaControllerCompat(mContext, token);
                        MediaControllerCompat.setMediaController(mActivity, mediaController);

                        // buildTransportControls already reports metadata and state, so the two
                        // calls below make the listener receive each of them twice on connect.
                        buildTransportControls();

                        mMediaSessionListener.onMetadataChanged(mediaController.getMetadata());

                        mMediaSessionListener.onPlaybackStateChanged(mediaController.getPlaybackState());

                        if (mQueueListener != null) {
                            mQueueListener.onQueueLoaded(mediaController.getQueue());
                        }
                    } catch (RemoteException e) {

                        // If the controller cannot be built, none is attached to the activity and
                        // the listener gets nothing.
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
     * Registered in buildTransportControls and unregistered in onStop; it forwards each session
     * change to the listener.
     */
    MediaControllerCompat.Callback mControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                    Log.d(TAG, "onMetadataChanged");
                    mMediaSessionListener.onMetadataChanged(metadata);
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {

                    mMediaSessionListener.onPlaybackStateChanged(state);
                }
            };

    /**
     * Receives the session queue once per successful connection.
     */
    public interface QueueListener {
        void onQueueLoaded(List<MediaSessionCompat.QueueItem> queue);
    }

    public interface MediaSessionListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onPlaybackStateChanged(PlaybackStateCompat state);
    }
}
