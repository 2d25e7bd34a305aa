/*
 * Abstract frame that holds an overlay's translation, rotation and scale factor. It applies
 * changes either directly to the View's transform or through the updateViewSize hook, which does
 * nothing here. Scale changes are multiplied in and clamped to the bounds from getMinScaleFactor
 * and getMaxScaleFactor, and rotation deltas are wrapped into the range -180 to 180 degrees.
 * Translation is kept in its own fields, so deltas build on the last value set through this class.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public abstract class StoryOverlayView extends FrameLayout {

	private static final float MAX_SCALE_FACTOR = 5.0f;
	private static final float MIN_SCALE_FACTOR = 0.3f;

	@SuppressWarnings("unused")
	private static final int BACKGROUND_HIDE_DELAY = 1000;

	private float mTranslationX;
	private float mTranslationY;

	private float mScaleFactor = 1.0f;
	private float mRotation = 0.0f;

	public StoryOverlayView(Context context) {
		super(context);
		init();
	}

	public StoryOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * init view
	 */
	private void init() {

	}

	public void setScale(float scale) {
		// Worked example: factor 4.0 times a pinch of 1.5 gives 6.0, which is clamped to 5.0;
		// subclasses can change the bounds.
		mScaleFactor = mScaleFactor * scale;
		mScaleFactor = Math.max(getMinScaleFactor(), Math.min(mScaleFactor, getMaxScaleFactor()));
		updateViewSize(mScaleFactor, mRotation);
	}

	public void initSize(float scaleFactor, float rotation) {
		// Stores both values without clamping and rebuilds the size from them.
		mScaleFactor = scaleFactor;
		mRotation = rotation;
		updateViewSize();
	}

	protected float getScaleFactor() {
		return mScaleFactor;
	}

	protected float getMinScaleFactor() {
		return MIN_SCALE_FACTOR;
	}

	protected float getMaxScaleFactor() {
		return MAX_SCALE_FACTOR;
	}

	public void setRotationDeg(float rotation) {
		Log.d("StoryOverlayView", "setRotation " + rotation);
		// Applies the angle to the View itself, while setRotationDelta only passes its angle to
		// updateViewSize.
		setRotation(rotation);
		mRotation = rotation;
	}

	public void setRotationDelta(float delta) {
		// The delta is subtracted: rotation 170 with delta -20 gives 190, which the wrap below
		// turns into -170.
		mRotation -= delta;
		mRotation %= 360.0f;
		if (mRotation < -180) {
			mRotation += 360.0f;
		}
		if (mRotation > 180) {
			mRotation -= 360.0f;
		}

		Log.d("StoryOverlayView", "setRotationDelta " + delta + " => " + mRotation);

		updateViewSize(mScaleFactor, mRotation);
	}

	public float getRotationDeg() {
		return mRotation;
	}

	public void setTranslation(float x, float y) {
		mTranslationX = x;
		mTranslationY = y;

		setTranslationX(x);
		setTranslationY(y);
	}

	public void setTranslationDelta(float dx, float dy) {
		// Builds on the stored fields, so any translation set on the View by other calls is
		// overwritten.
		mTranslationX += dx;
		mTranslationY += dy;

		setTranslationX(mTranslationX);
		setTranslationY(mTranslationY);
	}

	public void blur() {

	}

	public boolean focus() {
		return false;
	}

	public void updateViewSize() {
		updateViewSize(mScaleFactor, mRotation);
	}

	protected void updateViewSize(float scaleFactor, float rotation) {

	}

	public int getInnerWidth() {
		return getWidth();
	}

	public int getInnerHeight() {
		return getHeight();
	}

	public float getInnerX() {
		return getX();
	}

	public float getInnerY() {
		return getY();
	}
}
