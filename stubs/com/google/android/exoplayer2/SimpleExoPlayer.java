// Stand-in for ExoPlayer 2's SimpleExoPlayer: a player that reads no media and plays no sound or
// picture. It keeps its media source, window index, position, playWhenReady, volume and listeners,
// and reports its state changes to them. Once prepared it is buffering, and on the next turn of the
// main looper ready (ended if the source has no windows); the position moves only by seeking, and
// durations stay unknown (C.TIME_UNSET).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every player state in plain fields changed on the calling thread, with no playback thread,
 * so listeners hear of each change during the call that made it, except for the one posted from
 * prepare.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new ArrayList<>();
    private final List<VideoListener> mVideoListeners = new ArrayList<>();
    private MediaSource mMediaSource;
    private int mWindowCount;
    private int mWindowIndex;
    private long mPositionMs;
    private boolean mPlayWhenReady;
    private int mPlaybackState = STATE_IDLE;
    private float mVolume = 1f;
    private TextureView mTextureView;

    SimpleExoPlayer() {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        mMediaSource = mediaSource;
        mWindowCount = mediaSource instanceof ConcatenatingMediaSource
                ? ((ConcatenatingMediaSource) mediaSource).getSize() : 1;
        mWindowIndex = 0;
        mPositionMs = 0;
        setPlaybackState(STATE_BUFFERING);
        mHandler.post(() -> {
            if (mMediaSource == mediaSource && mPlaybackState == STATE_BUFFERING) {
                setPlaybackState(mWindowCount == 0 ? STATE_ENDED : STATE_READY);
            }
        });
    }

    @Override
    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        mVideoListeners.add(listener);
    }

    public void setVideoTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            for (Player.EventListener listener : new ArrayList<>(mListeners)) {
                listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(mWindowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // Unlike the real player, which throws IllegalSeekPositionException for a window index
        // outside a non-empty timeline, this accepts any index.
        mWindowIndex = windowIndex;
        mPositionMs = positionMs;
        for (Player.EventListener listener : new ArrayList<>(mListeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
    }

    @Override
    public void stop() {
        mMediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        mMediaSource = null;
        mPlaybackState = STATE_IDLE;
        mListeners.clear();
        mVideoListeners.clear();
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return mWindowIndex;
    }

    @Override
    public int getCurrentWindowIndex() {
        return mWindowIndex;
    }

    @Override
    public long getDuration() {
        return TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return mPositionMs;
    }

    @Override
    public long getBufferedPosition() {
        // Unlike the real player, nothing is ever buffered past the playing position.
        return mPositionMs;
    }

    private void setPlaybackState(int playbackState) {
        if (mPlaybackState != playbackState) {
            mPlaybackState = playbackState;
            for (Player.EventListener listener : new ArrayList<>(mListeners)) {
                listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
            }
        }
    }
}
