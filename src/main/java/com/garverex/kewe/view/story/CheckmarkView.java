/*
 * Draws a white round-capped tick as the first fraction of a three-point path. onSizeChanged
 * rebuilds the path and stroke width from the view size. The fraction is set at once by setVisible
 * or a zero-length show, or stepped by a decelerating animator. onDraw cuts that much of the path
 * on each draw.
 */
package com.garverex.kewe.view.story;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A white tick that draws itself in from its short leg to the tip of its long leg.
 */
public class CheckmarkView extends View {

    private Paint mPaint;
    private Path mPath = new Path();
    private Path mVisiblePath = new Path();
    /**
     * Fraction 0..1 of the path length that is drawn; 0 draws nothing.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public CheckmarkView(Context context) {
        super(context);
        init();
    }

    public CheckmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Draws the tick in over durationMs; 0 shows it at once.
     */
    public void show(int durationMs) {
        // Cancelling first keeps an older animation from overwriting the progress set below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (durationMs <= 0) {
            setProgress(1f);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void setVisible(boolean visible) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setProgress(visible ? 1f : 0f);
    }

    private void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is a tenth of the shorter side, e.g. 10 px in a 100 x 120 view.
        mPaint.setStrokeWidth(Math.min(w, h) / 10f);
        mPath.reset();
        // Points are fractions of width and height, so the tick stretches with a non-square view.
        mPath.moveTo(w * 0.25f, h * 0.52f);
        mPath.lineTo(w * 0.43f, h * 0.70f);
        mPath.lineTo(w * 0.76f, h * 0.34f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress <= 0f) {
            return;
        }
        PathMeasure measure = new PathMeasure(mPath, false);
        mVisiblePath.reset();
        // At progress 0.5 the segment ends halfway along the summed length of both legs. Passing
        // true starts the segment with a move, so no line is drawn from the origin.
        measure.getSegment(0, measure.getLength() * mProgress, mVisiblePath, true);
        canvas.drawPath(mVisiblePath, mPaint);
    }
}
