/*
 * Draws an indeterminate spinner as one stroked arc whose start angle, sweep and rotation are
 * driven by three looping ValueAnimators. The start angle and the sweep reverse back and forth in
 * step, so the arc shrinks and grows, while a faster linear rotation spins the whole arc. Only the
 * rotation listener calls invalidate, and each redraw reads the latest value of all three. The
 * animators start at construction, are cancelled on detach, and restart on attach.
 */
package com.garverex.kewe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garverex.kewe.R;

public class ProgressView extends View{

	private int mStartAngle;
	private int mSweepAngle;
	private static final int DURATION = 1200;
	private int mStrokeWidth;
	private Paint mPaint;
	private RectF mOval;
	private int mRotation;
	private ValueAnimator mAngleAnimator;
	private ValueAnimator mSweepAnimator;
	private ValueAnimator mRotationAnimator;

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setColor(int color){
		mPaint.setColor(color);
	}

	private void init() {
		initStrokeWidth();
		initPaint();
		initAnimation();
	}

	private void initStrokeWidth(){
		mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.loader_stroke_width);
	}

	private void initPaint(){
		mPaint = new Paint();
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.accent));
		mPaint.setAntiAlias(true);
	}

	private void initAnimation(){
		mStartAngle = 20;
		mSweepAngle = 320;
		// Runs in step with the sweep animator (same duration, repeat mode and interpolator): as
		// the start advances 140 degrees, the sweep shrinks 280. At the halfway fraction the start
		// is 90 and the sweep is 180, so the arc's far end has moved back from 340 to 270.
		ValueAnimator angleAnimator = ValueAnimator.ofInt(20, 160);
		angleAnimator.setDuration(DURATION);
		angleAnimator.setRepeatCount(ValueAnimator.INFINITE);
		angleAnimator.setRepeatMode(ValueAnimator.REVERSE);
		angleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				mStartAngle = (int) valueAnimator.getAnimatedValue();
			}
		});
		angleAnimator.start();
		mAngleAnimator = angleAnimator;

		ValueAnimator sweepAnimator = ValueAnimator.ofInt(320, 40);
		sweepAnimator.setDuration(DURATION);
		sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
		sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
		sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				mSweepAngle = (int) valueAnimator.getAnimatedValue();
			}
		});
		sweepAnimator.start();
		mSweepAnimator = sweepAnimator;

		ValueAnimator rotationAnimator = ValueAnimator.ofInt(0, 360);
		// The duration is 1200 * 3 / 5 = 720 ms per full turn. The default restart mode wraps from
		// 360 to 0, which is the same angle, so there is no visible jump.
		rotationAnimator.setDuration(DURATION * 3 / 5);
		rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// This is the only listener that calls invalidate. Because it fires every frame,
				// the start and sweep values set by the other two animators show up on the next
				// draw.
				mRotation = (int) valueAnimator.getAnimatedValue();
				invalidate();
			}
		});
		rotationAnimator.start();
		mRotationAnimator = rotationAnimator;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The isStarted checks keep animators that are already running, such as those started in
		// init before the first attach, from being restarted from their first value.
		if (!mAngleAnimator.isStarted()) mAngleAnimator.start();
		if (!mSweepAnimator.isStarted()) mSweepAnimator.start();
		if (!mRotationAnimator.isStarted()) mRotationAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling on detach stops all three animators, so no frame callbacks keep updating and
		// invalidating a view that is off screen.
		mAngleAnimator.cancel();
		mSweepAnimator.cancel();
		mRotationAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The square's side is the smaller dimension minus the stroke width, so half the stroke on
		// each edge stays inside the view. For example, 100x80 with a 6 px stroke gives a 74 px
		// square from (13, 3) to (87, 77).
		int size = Math.min(w, h) - mStrokeWidth;
		mOval = new RectF(w / 2 - size / 2, h / 2 - size / 2, w / 2 + size / 2, h / 2 + size / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Adding mRotation to the start angle turns the whole arc. mOval must already be set by
		// onSizeChanged before the first draw.
		canvas.drawArc(mOval, mStartAngle + mRotation, mSweepAngle, false, mPaint);
	}
}
