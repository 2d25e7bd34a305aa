/*
 * Shows the media session's play queue as a list over a blurred copy of the current album art,
 * with previous, play/pause and next buttons and a collapse button. A MediaSessionClientHelper
 * created in onCreate reports metadata, playback-state and queue changes through two listeners.
 * Those callbacks blur the artwork into the background, swap the play/pause icon and refill the
 * adapter. The helper's onCreate, onStart and onStop calls follow the fragment's own lifecycle.
 * Button presses bypass the helper and go through the host activity's MediaControllerCompat
 * transport controls.
 */
package com.garverex.kewe.fragment.music;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.music.QueueAdapter;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.MediaSessionClientHelper;
import com.garverex.kewe.util.BlurUtils;

import java.util.List;

public class QueueFragment extends BaseFragment {
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.collapse) View mCollapseButton;
    @BindView(R.id.background) ImageView mBackground;
    @BindView(R.id.btn_play) ImageButton mPlayPauseButton;
    @BindView(R.id.btn_prev) ImageButton mPrevButton;
    @BindView(R.id.btn_next) ImageButton mNextButton;

    /**
     * Created once in onCreate, before any view exists, and then driven through onCreate, onStart
     * and onStop in step with the fragment.
     */
    private MediaSessionClientHelper mMediaSessionClient;
    /**
     * Created in onViewCreated; the queue listener writes every loaded queue into it.
     */
    private QueueAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaSessionClient = new MediaSessionClientHelper(getContext());
        mMediaSessionClient.setMediaSessionListener(new MediaSessionClientHelper.MediaSessionListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                updateMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
                updatePlaybackState(playbackState);
            }
        });

        // A loaded queue replaces the adapter's whole item list, so a full notifyDataSetChanged is
        // used rather than range updates.
        mMediaSessionClient.setQueueListener(new MediaSessionClientHelper.QueueListener() {
            @Override
            public void onQueueLoaded(List<MediaSessionCompat.QueueItem> items) {
                mAdapter.setItems(items);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Both listeners are registered before this call, so they are in place for whatever the
        // helper reports from here on.
        mMediaSessionClient.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_queue, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new QueueAdapter();

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing finishes the whole host activity rather than removing just this
                // fragment.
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
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live state is read from the controller at click time rather than from the
                // icon. A null state counts as not playing, so the first press sends play.
                PlaybackStateCompat state = MediaControllerCompat
                        .getMediaController(getActivity())
                        .getPlaybackState();
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    MediaControllerCompat
                            .getMediaController(getActivity())
                            .getTransportControls()
                            .pause();
                } else {
                    MediaControllerCompat
                            .getMediaController(getActivity())
                            .getTransportControls()
                            .play();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();


        // The activity is handed over again on every start, so the helper refers to the current
        // host.
        mMediaSessionClient.setActivity(getActivity());
        mMediaSessionClient.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        mMediaSessionClient.onStop();
    }

    private void updateMetadata(MediaMetadataCompat metadata) {
        // getBitmap returns null when the metadata has no album-art entry, and that null is passed
        // to BlurUtils as is.
        Bitmap albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);

        BlurUtils.blur(getContext(), albumArt, new BlurUtils.BlurListener() {
            @Override
            public void onBlur(Bitmap bitmap) {
                // make sure we're still attached
                if (mBackground != null) {
                    mBackground.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void updatePlaybackState(PlaybackStateCompat playbackState) {
        // Every state other than playing, such as paused, stopped or buffering, shows the play
        // icon. This matches the click handler, which sends pause only while playing.
        if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_player_play);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_player_pause);
        }
    }

    /**
     * Looks up the host activity's controller on each call; nothing is cached.
     */
    private MediaControllerCompat.TransportControls getTransportControls() {
        return MediaControllerCompat.getMediaController(getActivity()).getTransportControls();
    }
}
