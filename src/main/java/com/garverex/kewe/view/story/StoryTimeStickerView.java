/*
 * Draws a time sticker: the time as "h:mm", an icon bitmap to its right, and the AM/PM marker
 * below the icon. setTime stores the date and measures both strings at the unscaled text sizes.
 * onMeasure fits the unscaled width (time width plus spacing plus icon width) to the width spec,
 * takes the ratio as mScale, and scales the paints. onDraw multiplies each unscaled bound by
 * mScale to place the parts. setTime must come before the first measure, because mTimeTextBounds
 * is only created there.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garverex.kewe.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoryTimeStickerView extends View {

    private Bitmap mIconBitmap;

    private Date mTime;
    private SimpleDateFormat mTimeFormat;
    private SimpleDateFormat mMarkerFormat;

    private TextPaint mTimeTextPaint;
    private TextPaint mUnitsTextPaint;

    private Rect mTimeTextBounds;
    private Rect mUnitsTextBounds;

    /**
     * Starts at 1 so that a setTime before the first measure leaves the paints at their unscaled
     * sizes.
     */
    private float mScale = 1f;

    private Rect mSrcRect = new Rect();
    private Rect mDstRect = new Rect();

    /**
     * Pixel size of R.dimen.dip, multiplied with the constants 10 and 30 in onDraw.
     */
    private int mDip;
    private int mSpacing;

    public StoryTimeStickerView(Context context) {
        super(context);
        init();
    }

    public StoryTimeStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "babel_regular.ttf");

        mTimeTextPaint = new TextPaint();
        mTimeTextPaint.setColor(getResources().getColor(R.color.white));
        mTimeTextPaint.setTypeface(typeface);
        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_text_size);
        mTimeTextPaint.setTextSize(textSize);

        mUnitsTextPaint = new TextPaint();
        mUnitsTextPaint.setColor(getResources().getColor(R.color.white));
        mUnitsTextPaint.setTypeface(typeface);
        int unitsTextSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_units_size);
        mUnitsTextPaint.setTextSize(unitsTextSize);

        mIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_time);

        mTimeFormat = new SimpleDateFormat("h:mm", Locale.getDefault());
        mMarkerFormat = new SimpleDateFormat("a", Locale.getDefault());

        mDip = getResources().getDimensionPixelSize(R.dimen.dip);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.sticker_time_spacing);
    }

    public void setTime(Date time) {
        mTime = time;
        initBounds();

        requestLayout();
        invalidate();
    }

    /**
     * Each paint is measured at its unscaled size and then set back to the scaled size. This keeps
     * the bounds in unscaled pixels for onMeasure and onDraw to multiply, while drawing still uses
     * the current scale.
     */
    private void initBounds() {
        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_text_size);
        int unitsTextSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_units_size);

        mTimeTextBounds = new Rect();
        mTimeTextPaint.setTextSize(textSize);
        mTimeTextPaint.getTextBounds(getTimeText(), 0, getTimeText().length(), mTimeTextBounds);
        mTimeTextPaint.setTextSize(textSize * mScale);

        mUnitsTextBounds = new Rect();
        mUnitsTextPaint.setTextSize(unitsTextSize);
        mUnitsTextPaint.getTextBounds(getUnitsText(), 0, getUnitsText().length(), mUnitsTextBounds);
        mUnitsTextPaint.setTextSize(unitsTextSize * mScale);
    }

    public String getTimeText() {
        return mTimeFormat.format(mTime);
    }

    public String getUnitsText() {
        return mMarkerFormat.format(mTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = mTimeTextBounds.width() + mIconBitmap.getWidth() + mSpacing;
        // Only the time text's height counts; the icon and the marker add nothing to the measured
        // height.
        int desiredHeight = mTimeTextBounds.height();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(desiredWidth, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                widthSize = desiredWidth;
        }

        // For a time width of 120, icon 40 and spacing 10, the desired width is 170; an AT_MOST
        // limit of 85 gives mScale 0.5 and half the text height. An EXACTLY width larger than
        // desired scales up.
        mScale = (float) widthSize / desiredWidth;

        int width = widthSize;
        int height = (int) (desiredHeight * mScale);

        // scale the text size
        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_text_size);
        mTimeTextPaint.setTextSize(textSize * mScale);
        int unitsTextSize = getResources().getDimensionPixelSize(R.dimen.sticker_time_units_size);
        mUnitsTextPaint.setTextSize(unitsTextSize * mScale);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mSrcRect.set(0, 0, mIconBitmap.getWidth(), mIconBitmap.getHeight());
        // The icon starts after the scaled time width plus the scaled spacing.
        int left =  (int) (mTimeTextBounds.width() * mScale + mSpacing * mScale);
        int right = (int) (mIconBitmap.getWidth() * mScale) + left;
        int bottom = (int) (mIconBitmap.getHeight() * mScale);
        mDstRect.set(left, 0, right, 0 + bottom);

        canvas.drawBitmap(mIconBitmap, mSrcRect, mDstRect, null);

        Log.d("StoryTimeStickerView", "onDraw:" + getTimeText() + "|" + getUnitsText());

        // Drawn from x 0 with default left alignment; the baseline centers the glyphs vertically
        // and is then moved down by 10 scaled dip units.
        canvas.drawText(getTimeText(), 0, canvas.getHeight() / 2 - (mTimeTextPaint.descent() + mTimeTextPaint.ascent()) / 2f + 10 * mDip * mScale, mTimeTextPaint);
        // The marker shares the icon's left edge, with its baseline 30 scaled dip units below the
        // icon's scaled bottom.
        canvas.drawText(getUnitsText(), mTimeTextBounds.width() * mScale + mSpacing * mScale, mIconBitmap.getHeight() * mScale + 30 * mScale * mDip, mUnitsTextPaint);
    }
}
