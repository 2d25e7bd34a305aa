/*
 * Switches a tab between a static play button and an animated MiniEqualizer, showing exactly one
 * of them according to the playing flag.
 */
package com.garverex.kewe.view.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garverex.kewe.R;

public class MusicPlayTabView extends FrameLayout {

    private ImageView mPlayButton;
    private MiniEqualizer mEqualizer;

    private boolean mPlaying;

    public MusicPlayTabView(@NonNull Context context) {
        super(context);
        init();
    }

    public MusicPlayTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_music_play_tab, this, true);
        mPlayButton = (ImageView) this.findViewById(R.id.btn_play);
        mEqualizer = (MiniEqualizer) findViewById(R.id.equalizer);
        // The tab starts in the stopped state, so the play button shows and no animator runs.
        setPlaying(false);
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            // The guard avoids starting a second set of animators when playing is reported again.
            // Stopping has no guard and is reapplied every time.
            if (!mPlaying) {
                mPlayButton.setVisibility(GONE);
                mEqualizer.setVisibility(VISIBLE);
                mEqualizer.startAnimation();
            }
        } else {
            mPlayButton.setVisibility(VISIBLE);
            mEqualizer.setVisibility(GONE);
            mEqualizer.stopAnimation();
        }
        mPlaying = playing;
    }
}
