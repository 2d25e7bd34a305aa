/*
 * Draws an altitude sticker: a bitmap resource is stretched to fill the view, and an altitude
 * string and a smaller units string are drawn side by side over it in white. setAltitude stores
 * both strings and measures their text bounds. onMeasure sizes the view from the bitmap's aspect
 * ratio, scales both text sizes by the same factor and measures the bounds again. onDraw uses
 * those bounds and that factor to place the pair. setAltitude must run before the first measure,
 * because initBounds reads both strings.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garverex.kewe.R;

public class StoryAltitudeStickerView extends View {


    private String mAltitude;
    private String mUnits;
    private TextPaint mTextPaint, mUnitsPaint;
    private int mTextOffset, mUnitsSpacing;
    private Bitmap mBitmap;
    private Rect mSrcRect = new Rect(), mDstRect = new Rect();
    private Rect mTemperatureTextBounds, mUnitsTextBounds;
    /**
     * Ratio of measured width to bitmap width, set in onMeasure and applied to the text sizes,
     * offset and spacing so they grow or shrink with the drawn bitmap.
     */
    private float mScale;

    public StoryAltitudeStickerView(Context context) {
        super(context);
        init();
    }

    public StoryAltitudeStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The text sizes set here are replaced in each onMeasure by the same dimensions multiplied by
     * mScale.
     */
    private void init() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "conduit_medium.otf");
        mTextPaint = new TextPaint();
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(typeface);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_temperature_text_size));

        mUnitsPaint = new TextPaint();
        mUnitsPaint.setColor(getResources().getColor(R.color.white));
        mUnitsPaint.setTextAlign(Paint.Align.CENTER);
        mUnitsPaint.setTypeface(typeface);
        mUnitsPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_temperature_units_size));

        mTextOffset = getResources().getDimensionPixelSize(R.dimen.sticker_altitude_offset);
        mUnitsSpacing = getResources().getDimensionPixelSize(R.dimen.sticker_altitude_units_spacing);

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.altitude);
    }


    /**
     * Both strings must be non-null, since initBounds reads their lengths at once; requestLayout
     * triggers onMeasure, which measures the bounds again at the scaled text sizes before the next
     * draw.
     */
    public void setAltitude(String altitude, String units) {
        mAltitude = altitude;
        mUnits = units;
        initBounds();
        requestLayout();
        invalidate();
    }

    private void initBounds() {
        mTemperatureTextBounds = new Rect();
        mTextPaint.getTextBounds(mAltitude, 0, mAltitude.length(), mTemperatureTextBounds);
        mUnitsTextBounds = new Rect();
        mUnitsPaint.getTextBounds(mUnits, 0, mUnits.length(), mUnitsTextBounds);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mBitmap.getWidth(), height = mBitmap.getHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        Log.d("StoryAltitudeSticker", "mode:" + widthMode + "|" + widthSize + "|" + width);

        // Only the width spec is honored; for example a 400x200 bitmap under AT_MOST 300 gives
        // width 300, scale 0.75 and height 150, whatever the height spec says.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }

        mScale = (float) width / mBitmap.getWidth();

        height = (int) (mBitmap.getHeight() * mScale);

        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_text_size);
        mTextPaint.setTextSize(textSize * mScale);

        int unitSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_units_size);
        mUnitsPaint.setTextSize(unitSize * mScale);

        // The bounds are measured again because both text sizes have just changed.
        initBounds();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.d("StoryTemperature", "canvas:" + canvas.getWidth() + "x" + canvas.getHeight());

        mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);

        // Ascent is negative, so subtracting half of descent plus ascent centers the glyphs on the
        // middle line; the scaled offset then moves the baseline from there.
        int y = (int) (canvas.getHeight() / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2 + mTextOffset * mScale);

        // With center alignment the altitude sits left of the middle by half the units width plus
        // half the spacing, and the units sit right of it by half the altitude width plus half the
        // spacing, so the pair is centered as a group; e.g. width 200, altitude 60 wide, units 20
        // wide, spacing 10 at scale 1 gives x 85 (spanning 55 to 115) and x 135 (spanning 125 to
        // 145).
        int x = (int) (canvas.getWidth() / 2 - mUnitsTextBounds.width() / 2 - mUnitsSpacing * mScale / 2);
        canvas.drawText(mAltitude, x, y, mTextPaint);

        x = (int) (canvas.getWidth() / 2 + mTemperatureTextBounds.width() / 2 + mUnitsSpacing * mScale / 2);
        canvas.drawText(mUnits, x, y, mUnitsPaint);
    }
}
