/*
 * Draws a row of equal-width rounded segments, one per story item. Segments before the current
 * item use the solid paint and the rest use the translucent one, and the current segment gets a
 * solid overlay whose length follows progress. The setters only store values and request a redraw,
 * while the size comes from onSizeChanged.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garverex.kewe.R;

public class StoryProgressView extends View {

	/**
	 * Number of segments; zero draws nothing.
	 */
	private int mCount;
	/**
	 * Zero-based index of the current segment.
	 */
	private int mItem;

	private Paint mBackgroundPaint;
	private Paint mElapsedPaint;

	private int mSpacing;
	private int mItemHeight;

	private int mWidth;
	private int mHeight;

	private RectF mRect;
	/**
	 * Fraction of the current segment to fill: 0 draws nothing over it and 1 fills it.
	 */
	private float mProgress;

	public StoryProgressView(Context context) {
		super(context);
		init();
	}

	public StoryProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mSpacing = getResources().getDimensionPixelSize(R.dimen.story_progress_spacing);
		mItemHeight = getResources().getDimensionPixelSize(R.dimen.story_progress_height);

		mRect = new RectF();

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(getResources().getColor(R.color.white_30));

		mElapsedPaint = new Paint();
		mElapsedPaint.setAntiAlias(true);
		mElapsedPaint.setStyle(Paint.Style.FILL);
		mElapsedPaint.setColor(getResources().getColor(R.color.white));
	}

	public void setCount(int count) {
		mCount = count;

		invalidate();
	}

	public void setCurrentItem(int item) {
		mItem = item;

		invalidate();
	}

	public void setProgress(float progress) {
		mProgress = progress;

		invalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Also guards the division by mCount below.
		if (mCount == 0) {
			return;
		}

		// Integer division leaves any remainder unused at the right; width 301 with 3 items gives
		// 100.
		final int itemWidth = mWidth / mCount;

		for (int i = 0; i < mCount; i++) {
			// Half the spacing goes on each side: width 300, 3 items and spacing 6 put segment 1
			// at 103 to 197.
			mRect.left = itemWidth * i + mSpacing / 2;
			mRect.top = mHeight / 2 - mItemHeight / 2;
			mRect.right = mRect.left + itemWidth - mSpacing;
			mRect.bottom = mHeight / 2 + mItemHeight / 2;

			Paint paint = i < mItem ? mElapsedPaint : mBackgroundPaint;
			// The corner radius is half the view height, not half the segment height.
			canvas.drawRoundRect(mRect, mHeight / 2, mHeight / 2, paint);
		}

		mRect.left = mItem * itemWidth + mSpacing / 2;
		// Reuses top and bottom from the loop; progress 0.5 on segment 1 of the example ends at
		// 103 + 94 * 0.5 = 150.
		mRect.right = mRect.left + (itemWidth - mSpacing) * mProgress;

		canvas.drawRoundRect(mRect, mHeight / 2, mHeight / 2, mElapsedPaint);

	}
}
