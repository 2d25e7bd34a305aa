/*
 * Draws a rounded pill with a pin icon on the left and a location name to its right, all scaled to
 * the width the view is measured at. setLocationName measures the text at its unscaled size into
 * mTextBounds. onMeasure turns those bounds into a desired width, derives mScale from the width it
 * is allowed, and rescales the text paint. onDraw multiplies every unscaled size by mScale. The
 * variant picks the background colour, the text colouring and which pin bitmap is drawn, and
 * onMeasure reruns setVariant so the variant 538 text gradient follows the current scale and text
 * bounds.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garverex.kewe.R;

@SuppressWarnings("unused")
public class StoryLocationStickerView extends View {

	/**
	 * Must be set through setLocationName before the first draw, since onDraw passes it straight
	 * to drawText.
	 */
	private String mLocationName;
	/**
	 * Text bounds in unscaled pixels; only initBounds writes it, and every other use multiplies it
	 * by mScale.
	 */
	private Rect mTextBounds = new Rect();

	private int mPadding;
	private int mIconPadding;
	private int mHeight;
	private TextPaint mTextPaint;
	private Paint mBackgroundPaint;
	private int mRadius;
	private Bitmap mIconBitmap;
	private Bitmap mBlueIconBitmap;
	private int mTextOffset;
	private boolean mMeasureExactly;

	/**
	 * Ratio of measured width to desired width, set in onMeasure; it stays 1 until the first
	 * measure.
	 */
	private float mScale = 1;

	private Rect mIconSrc = new Rect();
	private Rect mIconDest = new Rect();

	/**
	 * Variant id read by setVariant and onDraw; ids other than 568, 571 and 538 are stored but
	 * change no paints.
	 */
	private int mVariant = 568;

	private RectF mRect = new RectF();

	public StoryLocationStickerView(Context context) {
		super(context);
		init();
	}

	public StoryLocationStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setMeasureExactly(boolean measureExactly) {
		this.mMeasureExactly = measureExactly;
	}

	public void setVariant(int variant) {
		mVariant = variant;
		// Variants 568 and 571 differ only in the background colour resource, and both clear any
		// gradient left on the text paint.
		switch (variant) {
			case 568: {
				mTextPaint.setColor(Color.WHITE);
				mTextPaint.setShader(null);
				mBackgroundPaint.setColor(getResources().getColor(R.color.sticker_location_light_bg));
				break;
			}
			case 571: {
				mTextPaint.setColor(Color.WHITE);
				mTextPaint.setShader(null);
				mBackgroundPaint.setColor(getResources().getColor(R.color.sticker_location_dark_bg));
				break;
			}
			case 538: {
				int[] colors = new int[]{
						getResources().getColor(R.color.sticker_location_gradient_1),
						getResources().getColor(R.color.sticker_location_gradient_2),
				};

				float[] stops = new float[]{0f, 1f};
				Shader.TileMode tileMode = Shader.TileMode.MIRROR;

				// apply blue gradient to text
				float left = 0f;
				// The gradient runs from the bottom-left to the top-right corner of the scaled
				// text box and mirrors beyond it; text bounds of 200x40 at scale 0.5 give a span
				// from (0,20) to (100,0).
				float top = (mTextBounds.height() * mScale);
				float right = (mTextBounds.width() * mScale);
				float bottom = 0f;

				LinearGradient linearGradient = new LinearGradient(left, top, right, bottom, colors, stops, tileMode);

				Matrix matrix = new Matrix();
				// Shifts the gradient right by the scaled padding, icon width and icon padding,
				// the space left of the text; padding 20, icon 30 and icon padding 10 at scale 0.5
				// give 30.
				matrix.setTranslate((int) (mIconPadding * mScale + mIconBitmap.getWidth() * mScale + mPadding * mScale), 0);
				linearGradient.setLocalMatrix(matrix);

				mTextPaint.setShader(linearGradient);

				// set background
				mBackgroundPaint.setColor(getResources().getColor(R.color.white));
				break;
			}
		}
		// Only a redraw is requested, since the size does not depend on the variant.
		invalidate();
	}

	private void init() {

		mHeight = getResources().getDimensionPixelSize(R.dimen.sticker_location_height);

		// define background paint
		mBackgroundPaint = new Paint();

		Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "conduit_medium.otf");

		// define text paint
		mTextPaint = new TextPaint();
		mTextPaint.setColor(getResources().getColor(R.color.white));
		// Centre alignment makes the x passed to drawText in onDraw the horizontal centre of the
		// text.
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(typeface);
		mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_location_text_size));

		mRadius = getResources().getDimensionPixelSize(R.dimen.sticker_location_radius);
		mPadding = getResources().getDimensionPixelSize(R.dimen.sticker_location_padding);
		mIconPadding = getResources().getDimensionPixelSize(R.dimen.sticker_location_icon_padding);
		mTextOffset = getResources().getDimensionPixelSize(R.dimen.sticker_location_offset);

		mIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_location_pin_white);
		mBlueIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_location_pin_blue);

		// Must run last, because the variant 538 branch reads mIconBitmap and both paints, which
		// are created above.
		setVariant(mVariant);
	}

	public void setLocationName(String locationName) {
		mLocationName = locationName;

		// A null name fails here on length(); bounds are refreshed before requestLayout because
		// onMeasure reads them.
		initBounds();

		requestLayout();
		invalidate();
	}

	private void initBounds() {
		// measure text at the unscaled size
		final int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_location_text_size);

		mTextPaint.setTextSize(textSize);
		// Measuring at the base size keeps mTextBounds independent of mScale, so repeated measures
		// do not compound the scale.
		mTextPaint.getTextBounds(mLocationName, 0, mLocationName.length(), mTextBounds);

		// apply scale
		mTextPaint.setTextSize(textSize * mScale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// given the bounds of text, determine the size of the view
		final int maxPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		final int maxWidth = getResources().getDisplayMetrics().widthPixels - maxPadding * 2;

		// Worked example: text width 200, padding 20, icon padding 10 and icon width 30 give 200 +
		// 40 + 10 + 30 = 280.
		final int desiredWidth = mTextBounds.width() + mPadding * 2 + mIconPadding + mIconBitmap.getWidth();
		final int desiredHeight = mHeight;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		Log.d("StoryLocationSticker", "mode:" + widthMode + "x" + heightMode + "|" + widthSize + "x" + heightSize);

		int measuredWidth, measuredHeight;

		// Exact mode, or mMeasureExactly, takes the spec size minus view padding and ignores both
		// the desired width and the screen-based maximum.
		if (widthMode == MeasureSpec.EXACTLY || mMeasureExactly) {
			//Must be this size
			measuredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// With the example desired width 280, an AT_MOST size of 140 and a larger maxWidth,
			// the width becomes 140.
			measuredWidth = Math.min(Math.min(desiredWidth, widthSize), maxWidth);
		} else {
			//Be whatever you want
			measuredWidth = Math.min(desiredWidth, maxWidth);
		}

		// 140 / 280 gives scale 0.5, so the height becomes half of mHeight; the height spec is
		// never used for the height.
		mScale = measuredWidth / (float) desiredWidth;

		measuredHeight = (int) (mHeight * mScale);

		// scale the text to the measured width
		final int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_location_text_size);
		mTextPaint.setTextSize(textSize * mScale);

		Log.d("StoryLocationSticker", widthSize + "x" + heightSize + " => " + desiredWidth + "x" + desiredHeight + " => " + measuredWidth + "x" + measuredHeight);
		// Rebuilds the variant paints so the gradient reflects the new scale and bounds.
		setVariant(mVariant);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Log.d("StoryLocation", "canvas:" + canvas.getWidth() + "x" + canvas.getHeight());
		// The background edges sit half the scaled desired width either side of the canvas centre,
		// so the pill is centred horizontally.
		int left = (int) (canvas.getWidth() / 2 - mTextBounds.width() * mScale / 2 - mPadding * mScale - mIconBitmap.getWidth() * mScale / 2 - mIconPadding * mScale / 2);
		int top = canvas.getHeight() / 2 - (int) (mHeight * mScale / 2);
		int right = (int) (canvas.getWidth() / 2 + mTextBounds.width() * mScale / 2 + mPadding * mScale + mIconBitmap.getWidth() * mScale / 2 + mIconPadding * mScale / 2);
		int bottom = canvas.getHeight() / 2 + (int) (mHeight * mScale / 2);

		// draw background
		mRect.left = left;
		mRect.top = top;
		mRect.right = right;
		mRect.bottom = bottom;

		canvas.drawRoundRect(mRect, mRadius * mScale, mRadius * mScale, mBackgroundPaint);

		// Pushes the text centre right of the canvas centre by half the scaled icon width plus
		// icon padding, leaving that space for the pin.
		int x = (int) (canvas.getWidth() / 2 + mIconBitmap.getWidth() * mScale / 2 + mIconPadding * mScale / 2);
		float y0 = mTextPaint.descent();
		float y1 = mTextPaint.ascent();
		// Subtracting the mean of descent and ascent centres the glyphs on the canvas middle, then
		// the scaled mTextOffset moves the baseline down.
		int y = (int) (canvas.getHeight() / 2 - (y0 + y1) / 2 + mTextOffset * mScale);

		canvas.drawText(mLocationName, x, y, mTextPaint);

		// draw bitmap
		mIconSrc.set(0, 0, mIconBitmap.getWidth(), mIconBitmap.getHeight());
		mIconDest.set(0, 0, (int) (mIconBitmap.getWidth() * mScale), (int) (mIconBitmap.getHeight() * mScale));
		// Icon x is the scaled padding from the view's left edge, which equals the pill's inner
		// padding when the canvas is as wide as the scaled desired width.
		int iconX = (int) (mPadding * mScale);
		int iconY = (int) (canvas.getHeight() / 2 - mIconBitmap.getHeight() * mScale / 2);
		mIconDest.top += iconY;
		mIconDest.bottom += iconY;

		mIconDest.left += iconX;
		mIconDest.right += iconX;

		// mIconSrc and mIconDest are reused fields, so each draw resets them from zero before
		// offsetting.
		canvas.drawBitmap(mVariant == 538 ? mBlueIconBitmap : mIconBitmap, mIconSrc, mIconDest, null);
	}
}
