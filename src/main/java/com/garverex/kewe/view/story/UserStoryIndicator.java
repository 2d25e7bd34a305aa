/*
 * Draws a circular ring: by default a half-width gray stroke, and after setGradientVisible(true) a
 * full-width stroke whose green and blue gradient shifts without end. An infinite four-second
 * animator sets mTranslation from 0 to 4 and invalidates, and onDraw maps that value to a colour
 * order and stop positions and builds a new shader each frame. The animator is cancelled on detach
 * and started again on attach if the gradient is still on. The oval is recomputed from the view
 * size and the current stroke width in onSizeChanged and setGradientVisible.
 */
package com.garverex.kewe.view.story;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garverex.kewe.R;

public class UserStoryIndicator extends View {

    private ValueAnimator mAnimator;

    private boolean mGradientVisible;

    /**
     * Always a full circle; startAnimation resets both to the same values.
     */
    private int mStartAngle = 0;
    private int mSweepAngle = 360;

    private int mStrokeWidth;
    private Paint mPaint;

    private int mWidth;
    private int mHeight;
    private RectF mOval;
    private float mTranslation;

    private LinearGradient mGradient;

    /**
     * One full cycle through the four phases, one second each.
     */
    private static final int DURATION = 4000;

    private int[] mColors = new int[2];
    private float[] mPositions = new float[2];

    public UserStoryIndicator(Context context) {
        super(context);
        init();
    }

    public UserStoryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setGradientVisible(boolean visible) {
        mGradientVisible = visible;

        if (mGradientVisible) {
            startAnimation();
            mPaint.setStrokeWidth(mStrokeWidth);
            updateOval(mStrokeWidth);
        } else {
            cancelAnimation();
            // The shader is cleared here because onDraw only installs one while the gradient is
            // visible; otherwise the last gradient would still be used.
            mPaint.setShader(null);
            mPaint.setColor(getResources().getColor(R.color.story_indicator_gray));
            // The gray ring uses half the stroke width, matching the paint set up in initPaint.
            mPaint.setStrokeWidth(mStrokeWidth / 2);
            updateOval(mStrokeWidth / 2);
        }

        invalidate();
    }

    private void init() {
        initStrokeWidth();
        initPaint();
    }

    private void initStrokeWidth() {
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.loader_stroke_width);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.story_indicator_gray));
        mPaint.setAntiAlias(true);
    }

    private void startAnimation() {
        cancelAnimation();
        mStartAngle = 0;
        mSweepAngle = 360;

        mAnimator = ValueAnimator.ofFloat(0, 4);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTranslation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if the gradient is on and no animator is running.
        if (mGradientVisible && mAnimator == null) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        updateOval(mGradientVisible ? mStrokeWidth : mStrokeWidth / 2);
    }

    private void updateOval(int strokeWidth) {
        int width = mWidth;
        int height = mHeight;
        // The diameter is the shorter side minus the stroke, so half the stroke fits on each side.
        // For a 100x120 view with stroke 8 this gives 92 and an oval of 4..96 by 14..106.
        int diameter = Math.min(width, height) - strokeWidth;
        mOval = new RectF(width / 2 - diameter / 2, height / 2 - diameter / 2,
                width / 2 + diameter / 2, height / 2 + diameter / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGradientVisible) {
            int green = getResources().getColor(R.color.story_indicator_green);
            int blue = getResources().getColor(R.color.story_indicator_blue);

            int[] colors = mColors;
            float[] positions = mPositions;

            // Phase one blends green at 0 to blue at t and is solid blue after that. Phase two is
            // solid green up to t - 1 and blends to blue at 1. Phases three and four repeat this
            // with the colours swapped; for example, t = 2.5 blends blue at 0 to green at 0.5.
            if (mTranslation < 1f) {
                colors[0] = green;
                colors[1] = blue;

                positions[0] = 0;
                positions[1] = mTranslation;
            } else if (mTranslation < 2f) {
                colors[0] = green;
                colors[1] = blue;

                positions[0] = mTranslation - 1;
                positions[1] = 1;
            } else if (mTranslation < 3f) {
                colors[0] = blue;
                colors[1] = green;

                positions[0] = 0;
                positions[1] = mTranslation - 2;
            } else {
                colors[0] = blue;
                colors[1] = green;

                positions[0] = mTranslation - 3;
                positions[1] = 1;
            }

            // The gradient line runs from bottom-left to top-right, so the colours sweep
            // diagonally across the ring.
            mGradient = new LinearGradient(0, getHeight(), getWidth(), 0,
                    colors, positions, Shader.TileMode.MIRROR);

            mPaint.setShader(mGradient);
        }
        // mOval must already have been set by onSizeChanged or setGradientVisible.
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mPaint);
    }
}
