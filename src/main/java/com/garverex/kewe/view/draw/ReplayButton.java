/*
 * Shows a label with a background for a fixed time, then collapses it to a small square. show
 * makes the view visible, stretches the background to full width and fades in. It also schedules
 * shrink to run after three seconds. shrink fades the label out and animates the background width
 * down to its height. hide fades out, sets GONE and cancels any pending shrink, so show and hide
 * share the same handler and runnable.
 */
package com.garverex.kewe.view.draw;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class ReplayButton extends FrameLayout {
    TextView label;
    View bg;

    /**
     * Schedules the delayed shrink on the thread that created the view.
     */
    Handler mHandler = new Handler();

    private static final int SHRINK_TIMEOUT = 3*1000;

    /**
     * Kept in a field so removeCallbacks can cancel exactly this pending shrink.
     */
    Runnable mShrinkRunnable = new Runnable() {
        @Override
        public void run() {
            shrink();
        }
    };

    public ReplayButton(Context context) {
        super(context);
        init();
    }

    public ReplayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReplayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_replay_button, this, true);

        label = (TextView) findViewById(R.id.label);
        bg = findViewById(R.id.bg);

        // Starts hidden; nothing appears until show is called.
        setVisibility(GONE);
    }

    public void show() {
        // Restores the label, since a previous shrink left its alpha at 0.
        label.setAlpha(1f);
        setVisibility(VISIBLE);

        // Posting defers reading getWidth until the now-visible view has been laid out. The
        // background is then stretched back to full width, undoing any earlier shrink.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = bg.getLayoutParams();
                params.width = getWidth();
                bg.setLayoutParams(params);
            }
        });

        // setListener(null) drops the set-GONE listener that hide attaches; otherwise the end of
        // this fade-in would hide the view again.
        animate().alpha(1f).setDuration(100).setListener(null).start();
        // Removing before posting restarts the three-second timer on every show.
        mHandler.removeCallbacks(mShrinkRunnable);
        mHandler.postDelayed(mShrinkRunnable, SHRINK_TIMEOUT);
    }

    public void hide() {
        animate().alpha(0f).setDuration(100).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(GONE);
            }
        }).start();
        // Cancels the timer so a hidden button never shrinks later.
        mHandler.removeCallbacks(mShrinkRunnable);
    }

    public void shrink() {
        label.animate().setDuration(300).alpha(0f).start();
        // Collapse the background from full width down to a square of its height
        ValueAnimator va = ValueAnimator.ofFloat(bg.getWidth(), bg.getHeight());
        // For a background 300 px wide and 48 px tall, the width runs from 300 to 48 over 300 ms,
        // leaving a 48 by 48 square.
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated width back through the layout params, which
                // triggers a relayout.
                float width = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = bg.getLayoutParams();
                params.width = (int) width;
                bg.setLayoutParams(params);
            }
        });
        va.start();
    }
}
