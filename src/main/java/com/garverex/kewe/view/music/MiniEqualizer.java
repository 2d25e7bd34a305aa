/*
 * Draws a small four-bar equalizer whose white rounded bars rise from the bottom of the view, with
 * each bar's height kept in mColScales as a fraction of the view height. startAnimation gives
 * every bar its own endlessly repeating ValueAnimator with a random duration and random keyframes.
 * Each animation frame writes the bar's new fraction and invalidates the view, and onDraw reads
 * the array to paint the bars. stopAnimation cancels the stored animators, so the bars stay at the
 * heights they last held.
 */
package com.garverex.kewe.view.music;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garverex.kewe.util.Utils;

import java.util.Random;

public class MiniEqualizer extends View {
    /**
     * COLS sizes both arrays and bounds every loop, so changing it changes the bar count and the
     * derived width together.
     */
    private static final int COLS = 4;

    private static final float MIN_ANIMATION_DURATION = 800;
    private static final float MAX_ANIMATION_DURATION = 1600;

    private static final float MIN_START_SCALE = 0.1f;
    private static final float MAX_START_SCALE = 0.4f;

    private int mTotalWidth;

    private int mSpacing;
    private int mColWidth;
    private Paint mPaint;
    private float mRadius;
    private float[] mColScales = new float[COLS];
    private Animator[] mAnimators = new Animator[COLS];


    public MiniEqualizer(Context context) {
        super(context);
        init();
    }

    public MiniEqualizer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mColWidth = Utils.convertDipToPx(3, getResources().getDisplayMetrics());
        mSpacing = Utils.convertDipToPx(1, getResources().getDisplayMetrics());
        // Four 3dp bars with three 1dp gaps give 15dp.
        mTotalWidth = mColWidth * COLS + mSpacing * (COLS - 1);
        mRadius = Utils.convertDipToPx(1, getResources().getDisplayMetrics()) * 0.6f;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COLS; i++) {
            // Each bar starts one bar-plus-gap further right than the last; with 3px bars and 1px
            // gaps, bar 2 starts at 8px.
            float x = (mColWidth) * i + mSpacing * i;
            // The top edge sits at height*(1-scale), so bars grow up from the bottom; a 20px view
            // with scale 0.25 puts the top at 15px.
            canvas.drawRoundRect(x, getHeight() * (1 - mColScales[i]),
                    x + mColWidth, getHeight(),
                    mRadius, mRadius, mPaint);
        }
    }

    public void startAnimation() {
        for (int i = 0; i < COLS; i++) {
            startColumnAnimation(i);
        }
        invalidate();
    }

    private void startColumnAnimation(final int i) {
        final Random random = new Random();
        // This yields a duration between 800 and 1600 ms.
        int duration = (int) (random.nextFloat() * MIN_ANIMATION_DURATION + MIN_ANIMATION_DURATION);
        float start = random.nextFloat() * (MAX_START_SCALE - MIN_START_SCALE) + MIN_START_SCALE;
        // mid and end are drawn from [minMid, 1) because minMid+maxMid is 1, so each peak is at
        // least 0.2 above start and never passes full height; start 0.4 gives peaks in [0.6, 1).
        float minMid = start + 0.2f;
        float maxMid = 1 - minMid;
        float mid = random.nextFloat() * maxMid + minMid;
        float end = random.nextFloat() * maxMid + minMid;
        mColScales[i] = start;
        // The keyframes return to start between and after the peaks, so each RESTART repetition
        // begins where the last one ended and the bar does not jump.
        ValueAnimator animator = ValueAnimator.ofFloat(start, mid, start, end, start);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mColScales[i] = (float) animation.getAnimatedValue();
                Log.d("MiniEqualizer", "onAnimationUpdate " + i + " " + mColScales[i]);
                invalidate();
            }
        });
        animator.start();
        // The animator is kept so stopAnimation can cancel it.
        mAnimators[i] = animator;
    }

    public void stopAnimation() {
        for (int i = 0; i < COLS; i++) {
            if (mAnimators[i] != null) {
                mAnimators[i].cancel();
            }
        }
    }
}
