/*
 * Draws a circular capture button from shared fields that onDraw reads on every frame: a filled
 * background circle, a white ring, an inner circle and a progress arc. Callers move it between
 * modes. startRecording grows the ring, and a positive setProgress switches to the recording fill
 * and hides the ring and inner circle. animatePublish morphs sizes and colors toward a publish
 * state and then notifies the CaptureAnimationListener. animateCapture snaps everything back to
 * the capture look. Animators and setters only change fields and call invalidate, so all geometry
 * is worked out in onDraw.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

@SuppressWarnings("ConstantConditions")
public class StoryCaptureButton extends View {

    /**
     * Pixel sizes are read once in init. mMaxSize is the side of the square in which every circle
     * and the arc are centered, whatever the view's measured size is.
     */
    private int mStrokeWidth;
    private int mProgressWidth;
    private int mMaxSize;
    private int mMinCircleSize;
    private int mMaxCircleSize;
    private int mRectRound;

    /**
     * Live drawing state that the animators change. mYOffset shifts the circle centers down but
     * not the progress arc, and mVideoAlpha scales only the inner circle's alpha.
     */
    private float mBgRadius;
    private float mCircleSize;
    private float mRectSize;
    private float mYOffset;
    private float mVideoAlpha = 1f;

    private int mPublishCircleSize;

    private Paint mStrokePaint;
    private Paint mBackgroundPaint;
    private Paint mBackgroundPressedPaint;
    private Paint mBackgroundRecordingPaint;
    private Paint mProgressPaint;
    private Paint mRectPaint;
    private RectF mProgressRect;

    /**
     * Kept so animatePublish can interpolate from these colors and animateCapture can restore them
     * after the publish animation has recolored the paints.
     */
    private int mTransparentColor;
    private int mWhiteTranslucentColor;
    private int mRedColor;

    private int mProgress;
    private boolean mPublish;

    /**
     * The progress value that maps to a full 360 degree arc.
     */
    private static final float MAX_PROGRESS = 15000;

    public StoryCaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoryCaptureButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.story_capture_stroke_width);
        mProgressWidth = getResources().getDimensionPixelSize(R.dimen.story_capture_progress_width);
        mMaxSize = getResources().getDimensionPixelSize(R.dimen.story_capture_max_size);
        mMinCircleSize = getResources().getDimensionPixelSize(R.dimen.story_capture_min_circle_size);
        mMaxCircleSize = getResources().getDimensionPixelSize(R.dimen.story_capture_max_circle_size);
        mRectSize = getResources().getDimensionPixelSize(R.dimen.story_capture_rect_size);
        mRectRound = getResources().getDimensionPixelSize(R.dimen.story_capture_rect_round);
        mPublishCircleSize = getResources().getDimensionPixelSize(R.dimen.story_publish_min_size);

        mCircleSize = mMinCircleSize;
        // The background radius sits two stroke widths inside the ring radius. For example, a 60
        // px circle with a 3 px stroke gives 30 - 6 = 24 px. The same formula is repeated wherever
        // mCircleSize changes outside animatePublish.
        mBgRadius = mCircleSize / 2 - mStrokeWidth * 2;

        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(getResources().getColor(R.color.white_70));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        mBackgroundPressedPaint = new Paint();
        mBackgroundPressedPaint.setColor(getResources().getColor(R.color.white_50));
        mBackgroundPressedPaint.setStyle(Paint.Style.FILL);
        mBackgroundPressedPaint.setAntiAlias(true);

        mBackgroundRecordingPaint = new Paint();
        mBackgroundRecordingPaint.setColor(getResources().getColor(R.color.story_recording_button));
        mBackgroundRecordingPaint.setStyle(Paint.Style.FILL);
        mBackgroundRecordingPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mProgressWidth);

        mRectPaint = new Paint();
        mRectPaint.setColor(getResources().getColor(R.color.story_recording));
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setAntiAlias(true);

        // The arc bounds are the mMaxSize square inset by half of mStrokeWidth on each side.
        // Because of integer division, an odd stroke width rounds the inset down.
        mProgressRect = new RectF();
        mProgressRect.top = mStrokeWidth / 2;
        mProgressRect.left = mStrokeWidth / 2;
        mProgressRect.bottom = mMaxSize - mStrokeWidth / 2;
        mProgressRect.right = mMaxSize - mStrokeWidth / 2;

        mTransparentColor = getResources().getColor(R.color.white_0);
        mWhiteTranslucentColor = getResources().getColor(R.color.white_70);
        mRedColor = getResources().getColor(R.color.story_recording_button);
    }

    /**
     * Any value above zero puts onDraw into recording mode, and zero returns it to the idle look.
     * The value is stored as given.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Undoes startRecording's growth and clears progress, but leaves the publish colors, offset
     * and mPublish as they are. animateCapture resets those.
     */
    public void resetProgress() {
        mCircleSize = mMinCircleSize;
        mBgRadius = mCircleSize / 2 - mStrokeWidth * 2;
        mProgress = 0;
        invalidate();
    }

    public void startRecording() {
        // Always animates from the minimum size, whatever mCircleSize is at the time. The
        // background radius is recomputed on each frame so it follows the ring.
        ValueAnimator animator = ValueAnimator.ofFloat(mMinCircleSize, mMaxCircleSize);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCircleSize = (float) animation.getAnimatedValue();
                mBgRadius = mCircleSize / 2 - mStrokeWidth * 2;
                invalidate();
            }
        });
        animator.start();
    }

    public void animatePublish() {
        // All four values run in one animator and share its timing. The inner circle, ring and
        // background all converge on mPublishCircleSize, and the offset moves to four times the
        // dip dimension.
        PropertyValuesHolder rectHolder = PropertyValuesHolder.ofFloat(
                "center_size", mRectSize, mPublishCircleSize);
        PropertyValuesHolder circleHolder = PropertyValuesHolder.ofFloat(
                "circle_size", mCircleSize, mPublishCircleSize);
        PropertyValuesHolder bgHolder = PropertyValuesHolder.ofFloat(
                "bg_radius", mBgRadius, mPublishCircleSize / 2);
        PropertyValuesHolder offsetHolder = PropertyValuesHolder.ofFloat(
                "offset", mYOffset, getResources().getDimensionPixelSize(R.dimen.dip) * 4);

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // Captured before the animator starts, so every frame blends from the inner circle's color
        // at call time toward the accent color.
        final int startColor = mRectPaint.getColor();
        final int endColor = getResources().getColor(R.color.accent);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(rectHolder, circleHolder,
                bgHolder, offsetHolder);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Set inside the update listener, so the progress arc disappears with the first
                // frame rather than at call time.
                mPublish = true;

                mRectSize = (float) animation.getAnimatedValue("center_size");

                // Every color uses the same animated fraction. At 0.5 each paint is halfway
                // between its two colors: the ring and idle fill are half faded to transparent,
                // and the recording fill is halfway to the accent color.
                int color = (int) evaluator.evaluate(animation.getAnimatedFraction(),
                        startColor, endColor);
                mRectPaint.setColor(color);

                mCircleSize = (float) animation.getAnimatedValue("circle_size");

                mYOffset = (float) animation.getAnimatedValue("offset");

                mBgRadius = (float) animation.getAnimatedValue("bg_radius");

                int strokeColor = (int) evaluator.evaluate(animation.getAnimatedFraction(),
                        Color.WHITE, mTransparentColor);
                mStrokePaint.setColor(strokeColor);

                int bgColor = (int) evaluator.evaluate(animation.getAnimatedFraction(),
                        mWhiteTranslucentColor, mTransparentColor);
                mBackgroundPaint.setColor(bgColor);

                int bgRecordingColor = (int) evaluator.evaluate(animation.getAnimatedFraction(),
                        mRedColor, endColor);
                mBackgroundRecordingPaint.setColor(bgRecordingColor);

                invalidate();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCaptureAnimationListener.onPublishAnimationEnd();
            }
        });
        animator.start();
    }

    public void animateCapture() {
        // Restores without animation every field and paint that animatePublish changed, and clears
        // mPublish so the arc is drawn again. mProgress is not reset here.
        mPublish = false;
        mRectPaint.setColor(getResources().getColor(R.color.story_recording));
        mCircleSize = mMinCircleSize;
        mBgRadius = mCircleSize / 2 - mStrokeWidth * 2;
        // Re-read from resources because animatePublish overwrote mRectSize with its animated
        // value.
        mRectSize = getResources().getDimensionPixelSize(R.dimen.story_capture_rect_size);
        mYOffset = 0;
        mStrokePaint.setColor(Color.WHITE);
        mBackgroundPaint.setColor(mWhiteTranslucentColor);
        mBackgroundRecordingPaint.setColor(mRedColor);

        invalidate();
    }

    public void hideVideo() {
        animateVideo(1f, 0f);
    }

    public void showVideo() {
        animateVideo(0f, 1f);
    }

    /**
     * Applies the inner circle alpha at once, unlike the 200 ms fades of hideVideo and showVideo.
     */
    public void setVideoEnabled(boolean enabled) {
        mVideoAlpha = enabled ? 1 : 0;
        invalidate();
    }

    private void animateVideo(float fromA, float toA) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromA, toA);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mVideoAlpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Redraws on press changes so onDraw re-reads isPressed() and picks the pressed background
     * paint.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The recording fill takes precedence, so press shading is not shown once progress is
        // above zero.
        Paint backgroundPaint = mProgress > 0 ? mBackgroundRecordingPaint
                : isPressed() ? mBackgroundPressedPaint : mBackgroundPaint;
        canvas.drawCircle(mMaxSize / 2,
                mMaxSize / 2 + mYOffset,
                mBgRadius, backgroundPaint);
        // The ring and inner circle are drawn only while progress is zero; during recording only
        // the background and arc appear.
        if (mProgress == 0) {
            canvas.drawCircle(mMaxSize / 2,
                    mMaxSize / 2 + mYOffset,
                    mCircleSize / 2,
                    mStrokePaint);
        }
        if (mProgress == 0) {
            // The alpha is written into the paint on every draw, so mVideoAlpha changes show on
            // the next frame. The inner circle's diameter is mRectSize.
            mRectPaint.setAlpha((int) (255f * mVideoAlpha));
            canvas.drawCircle(mMaxSize / 2,
                    mMaxSize / 2 + mYOffset,
                    mRectSize / 2, mRectPaint);
        }

        if (!mPublish) {
            // Sweeps clockwise from the top (-90 degrees) in proportion to progress. For example,
            // progress 7500 gives 7500 / 15000 * 360 = 180 degrees, half a ring.
            float sweepAngle = mProgress / MAX_PROGRESS * 360f;
            canvas.drawArc(mProgressRect, -90, sweepAngle, false, mProgressPaint);
        }
    }

    /**
     * Called at the end of the publish animation, so it must be set before animatePublish runs.
     */
    private CaptureAnimationListener mCaptureAnimationListener;

    public void setCaptureAnimationListener(CaptureAnimationListener captureAnimationListener) {
        mCaptureAnimationListener = captureAnimationListener;
    }

    public interface CaptureAnimationListener {
        void onPublishAnimationEnd();
    }
}
