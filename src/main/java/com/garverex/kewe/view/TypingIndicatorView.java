/*
 * Draws three dots in a row that pulse one after another as a typing indicator. Each dot has its
 * own paint and its own endlessly repeating animator that gives a radius scale. The animators
 * start in init, are cancelled on detach and restarted on attach. onSizeChanged works out the dot
 * spacing and vertical center, and onDraw reads each animator's current value to size its circle.
 */
package com.garverex.kewe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garverex.kewe.R;

public class TypingIndicatorView extends View {
    private static final int DURATION = 1000;

    private Paint mPaint1;
    private Paint mPaint2;
    private Paint mPaint3;

    private ValueAnimator mAnimator1;
    private ValueAnimator mAnimator2;
    private ValueAnimator mAnimator3;

    private int mRadius;
    private int mWidthPart;

    private int mTop;

    public TypingIndicatorView(Context context) {
        super(context);
        init();
    }

    public TypingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);

        setColored(false);

        mAnimator1 = startAnimator(0);
        mAnimator2 = startAnimator(1);
        mAnimator3 = startAnimator(2);

        // Only the first animator triggers redraws; the other two dots are redrawn on its updates
        // and read their own animators' values then.
        mAnimator1.addUpdateListener(mListener);
    }

    /**
     * Chooses between three separate colors and one shared color for all dots; no redraw is
     * requested here, so the change shows on the next redraw.
     */
    public void setColored(boolean colored) {
        if (colored) {
            mPaint1.setColor(getResources().getColor(R.color.drawing_indicator_1));
            mPaint2.setColor(getResources().getColor(R.color.drawing_indicator_2));
            mPaint3.setColor(getResources().getColor(R.color.drawing_indicator_3));
        } else {
            mPaint1.setColor(getResources().getColor(R.color.typing_indicator));
            mPaint2.setColor(getResources().getColor(R.color.typing_indicator));
            mPaint3.setColor(getResources().getColor(R.color.typing_indicator));
        }
    }

    private ValueAnimator startAnimator(int index) {
        // The keyframes are evenly spaced, so a dot grows to 1.8 times its radius in the first
        // fifth of the interpolated cycle, is back to 1 by two fifths and stays there for the
        // remaining three fifths.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.8f, 1, 1, 1, 1);
        animator.setDuration(DURATION);
        // Delays of 0, 130 and 260 ms offset the three dots so the pulse moves left to right; the
        // delay applies only before the first cycle, and the offset then carries over into the
        // repeats.
        animator. setStartDelay(index * 130);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        return animator;
    }

    ValueAnimator.AnimatorUpdateListener mListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAnimator1.isStarted()) mAnimator1.start();
        if (!mAnimator2.isStarted()) mAnimator2.start();
        if (!mAnimator3.isStarted()) mAnimator3.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator1.cancel();
        mAnimator2.cancel();
        mAnimator3.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();


        mRadius = getResources().getDimensionPixelSize(R.dimen.typing_indicator_radius);

        mTop = getPaddingTop() + (h - paddingVertical) / 2;
        // The content width is cut into six parts and the dots sit at parts 1, 3 and 5, the
        // centers of three equal thirds; for example a width of 120 with no padding gives centers
        // 20, 60 and 100.
        mWidthPart = (w - paddingHorizontal) / 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getPaddingLeft() + mWidthPart, mTop, mRadius * (Float) mAnimator1.getAnimatedValue(), mPaint1);
        canvas.drawCircle(getPaddingLeft() + mWidthPart * 3, mTop, mRadius * (Float) mAnimator2.getAnimatedValue(), mPaint2);
        canvas.drawCircle(getPaddingLeft() + mWidthPart * 5, mTop, mRadius * (Float) mAnimator3.getAnimatedValue(), mPaint3);
    }
}
