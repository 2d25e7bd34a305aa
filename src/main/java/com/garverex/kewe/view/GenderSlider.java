/*
 * Draws a three-stop horizontal slider: a track, a dot at each stop, and a bitmap thumb with a
 * coloured centre dot. While a finger is down, the thumb follows the touch within the end stops.
 * On release, the value snaps to the stop whose zone the finger left from, and an overshoot
 * animation carries the thumb there. mThumbX holds the live thumb position during touch and
 * animation and is null otherwise; when it is null, drawing falls back to the position of mValue.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.garverex.kewe.R;

public class GenderSlider extends View {
    private Paint mTrackPaint;
    private Paint mGenderPaint;

    private Bitmap mThumbBitmap;
    private float mTrackWidth;
    private float mDotSize;
    private float mThumbOffset;
    private float mThumbDotSize;

    private int mTrackColor;
    private int mMaleColor;
    private int mFemaleColor;

    private Float mThumbX = null;

    private int mWidth;
    private int mHeight;

    private ValueAnimator mAnimator;
    /**
     * Stops are 0 (left), 1 (middle) and 2 (right). setValue stores any int without checking it.
     */
    private int mValue;

    public GenderSlider(Context context) {
        super(context);
        init();
    }

    public GenderSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTrackColor = getResources().getColor(R.color.slider_track);
        mMaleColor = getResources().getColor(R.color.gender_male);
        mFemaleColor = getResources().getColor(R.color.gender_female);

        mTrackPaint = new Paint();
        mTrackPaint.setColor(mTrackColor);

        mGenderPaint = new Paint();

        mTrackWidth = getResources().getDimensionPixelSize(R.dimen.slider_track_width);
        mDotSize = getResources().getDimensionPixelSize(R.dimen.slider_dot_size);
        mThumbOffset = getResources().getDimensionPixelSize(R.dimen.slider_thumb_offset);
        mThumbDotSize = getResources().getDimensionPixelSize(R.dimen.slider_thumb_dot_size);

        mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gender_slider_thumb);
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Caches the size for drawing and coordinate maths. Until the first layout, both are 0 and
        // every coordinate conversion is meaningless.
        mHeight = this.getHeight();
        mWidth = this.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track
        canvas.drawRect(
            getPaddingLeft() + mThumbBitmap.getWidth() / 2f,
            mHeight / 2f - mTrackWidth / 2f,
            mWidth - getPaddingRight() - mThumbBitmap.getWidth() / 2f,
            mHeight / 2f + mTrackWidth / 2f,
            mTrackPaint);

        // Dots
        canvas.drawCircle(getPaddingLeft() + mThumbBitmap.getWidth() / 2f + mDotSize / 2f, mHeight / 2f, mDotSize / 2f, mTrackPaint);
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mDotSize / 2f, mTrackPaint);
        canvas.drawCircle(mWidth - getPaddingRight() - mThumbBitmap.getWidth() / 2f - mDotSize / 2f - mTrackWidth / 2f, mHeight / 2f, mDotSize / 2f, mTrackPaint);

        // Thumb
        float xPos = mThumbX != null ? mThumbX : getCoordinateFromValue(mValue);
        canvas.drawBitmap(mThumbBitmap, xPos - mThumbBitmap.getWidth() / 2f, mHeight / 2f - mThumbBitmap.getHeight() / 2f + mThumbOffset, null);

        // Thumb dot
        int color = mThumbX != null ? getColorForValue(getValueFromCoordinate(mThumbX)) : getColorForValue(mValue);
        // While dragging, the dot colour follows the zone under the thumb rather than the stored
        // value, so it changes before release.
        mGenderPaint.setColor(color);
        canvas.drawCircle(xPos, mHeight / 2f, mThumbDotSize / 2f, mGenderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
                // and UP events.
                mThumbX = getBoundedX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mThumbX = getBoundedX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps using the raw touch x, not the clamped thumb position.
                animateToValue(getValueFromCoordinate(event.getX()));
                return true;
        }

        return super.onTouchEvent(event);
    }

    private int getValueFromCoordinate(float x) {
        int value;
        // Check if within threshold of middle
        if (Math.abs(x - mWidth / 2f) < mWidth / 5f) {
            value = 1;
        } else {
            if (x < mWidth / 2f) {
                value = 0;
            } else if (x > mWidth / 2f) {
                value = 2;
            } else {
                value = -1;
            }
        }
        return value;
    }

    private float getCoordinateFromValue(int value) {
        // Example: with a width of 500, padding of 20 on each side and a 60 px thumb, value 0
        // gives 20 + 30 = 50, value 1 gives 50 + 400 * 0.5 = 250, and value 2 gives 450.
        return getPaddingLeft() + mThumbBitmap.getWidth() / 2f + ((mWidth - getPaddingRight() - getPaddingLeft() - mThumbBitmap.getWidth()) * (value / 2f));
    }

    private float getBoundedX(float touchX) {
        // Bound the thumb movement to max and min values
        float minX = getCoordinateFromValue(0);
        float maxX = getCoordinateFromValue(2);
        if (touchX < minX) {
            touchX = minX;
        } else if (touchX > maxX) {
            touchX = maxX;
        }
        return touchX;
    }

    private void animateToValue(final int value) {
        mValue = value;

        // Listeners are removed before cancel, so the old animation's end callback cannot null
        // mThumbX while the new animation runs from its current point.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }

        // mValue is already updated, so with no thumb position to animate from, the next draw
        // places the thumb directly at the stop.
        if (mThumbX == null) {
            return;
        }

        mAnimator = ValueAnimator.ofFloat(mThumbX, getCoordinateFromValue(value));
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing mThumbX hands drawing back to the position derived from mValue, which
                // the animation has just reached.
                mThumbX = null;
            }
        });
        mAnimator.start();
    }

    /**
     * Value 0 uses R.color.gender_male, 2 uses R.color.gender_female, and anything else, including
     * the middle stop, uses the track colour.
     */
    private int getColorForValue(int value) {
        int color;
        if (value == 0) {
            color = mMaleColor;
        } else if (value == 2) {
            color = mFemaleColor;
        } else {
            color = mTrackColor;
        }
        return color;
    }
}
