package com.garverex.kewe.fragment.music;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.MediaSessionClientHelper;
import com.garverex.kewe.view.music.MiniPlayerView;

/**
 * Base for the music list and detail screens: a mini player at the bottom that follows the media
 * session and opens the full-screen player.
 */
public class BaseMusicFragment extends BaseFragment {

    @BindView(R.id.mini_player) MiniPlayerView mMiniPlayer;

    private MediaSessionClientHelper mMediaSessionClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it outlives the view; it reports only between onStart and onStop.
        mMediaSessionClient = new MediaSessionClientHelper(getContext());
        mMediaSessionClient.setMediaSessionListener(new MediaSessionClientHelper.MediaSessionListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                mMiniPlayer.setMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                mMiniPlayer.setPlaybackState(state);
            }
        });
        mMediaSessionClient.onCreate();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMiniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayerActivity();
            }
        });
        mMiniPlayer.setOnActionListener(new MiniPlayerView.OnActionListener() {
            @Override
            public void onPlayPauseClick() {
                mMediaSessionClient.onPlayPauseClick();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaSessionClient.setActivity(getActivity());
        mMediaSessionClient.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaSessionClient.onStop();
    }

    /**
     * Opens the activity the media session registered; the mini player is shown only once the
     * session has metadata, so the controller is connected by then.
     */
    private void startPlayerActivity() {
        PendingIntent pendingIntent = MediaControllerCompat.getMediaController(getActivity())
                .getSessionActivity();
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
