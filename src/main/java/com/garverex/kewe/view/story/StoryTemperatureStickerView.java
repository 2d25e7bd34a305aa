/*
 * Draws a temperature sticker: a background bitmap stretched over the whole view, with the
 * temperature string and a smaller units string drawn over it side by side and rotated 7 degrees.
 * setVariant chooses the bitmap, and setTemperature stores both strings and measures their bounds.
 * onMeasure derives a scale from the height it is given against the bitmap height, resizes both
 * paints, and remeasures the bounds. onDraw places the two strings from those scaled bounds. A
 * variant that decodes a bitmap and setTemperature must both come before the first measure,
 * because onMeasure, initBounds and onDraw read mBitmap and the strings.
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

public class StoryTemperatureStickerView extends View {

    /**
     * Bitmap for the current variant; its pixel size is the unscaled baseline for measuring, and
     * it is stretched to fill the canvas when drawn.
     */
    private Bitmap mBitmap;

    private int mVariant;

    private String mTemperature;
    private String mUnits;

    private TextPaint mTextPaint;
    private TextPaint mUnitsPaint;

    private Rect mTemperatureTextBounds;
    private Rect mUnitsTextBounds;

    /**
     * Ratio of the measured height to the bitmap height, set in onMeasure and applied to text
     * sizes, mTextOffset and mUnitsSpacing.
     */
    private float mScale;

    private Rect mSrcRect = new Rect();
    private Rect mDstRect = new Rect();

    /**
     * Unscaled pixel values: a downward shift of both baselines, and the gap between the
     * temperature and the units.
     */
    private int mTextOffset;
    private int mUnitsSpacing;

    public StoryTemperatureStickerView(Context context) {
        super(context);
        init();
    }

    public StoryTemperatureStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setVariant(int variant) {
        mVariant = variant;

        // Only 547 and 550 decode a bitmap; any other value stores the variant but keeps whatever
        // bitmap was loaded before.
        switch (mVariant) {
            case 547:
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_hot);
                break;
            case 550:
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_cold);
                break;
        }
        invalidate();
    }

    private void init() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "conduit_medium.otf");

        mTextPaint = new TextPaint();
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(typeface);
        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_text_size);
        mTextPaint.setTextSize(textSize);

        mUnitsPaint = new TextPaint();
        mUnitsPaint.setColor(getResources().getColor(R.color.white));
        mUnitsPaint.setTextAlign(Paint.Align.CENTER);
        mUnitsPaint.setTypeface(typeface);
        int unitsTextSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_units_size);
        mUnitsPaint.setTextSize(unitsTextSize);

        mTextOffset = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_offset);
        mUnitsSpacing = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_units_spacing);

        // mVariant is still its default 0 here, which matches neither case, so mBitmap stays null
        // until setVariant is called with a matching value.
        setVariant(mVariant);
    }

    public void setTemperature(String temperature, String units) {
        mTemperature = temperature;
        mUnits = units;
        initBounds();

        requestLayout();
        invalidate();
    }

    private void initBounds() {
        mTemperatureTextBounds = new Rect();
        // Both strings must be non-null, since their length() is read here.
        mTextPaint.getTextBounds(getTemperatureText(), 0, getTemperatureText().length(), mTemperatureTextBounds);

        mUnitsTextBounds = new Rect();
        mUnitsPaint.getTextBounds(getUnitsText(), 0, getUnitsText().length(), mUnitsTextBounds);
    }

    private String getTemperatureText() {
        return mTemperature;
    }

    private String getUnitsText() {
        return mUnits;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = mBitmap.getWidth();
        int desiredHeight = mBitmap.getHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.d("StorySimpleStickerView", "width:" + widthSize + "|" + widthMode);
        Log.d("StorySimpleStickerView", "height:" + heightSize + "|" + heightMode);
        Log.d("StorySimpleStickerView", "desired:" + desiredWidth + "x" + desiredHeight);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // Caps the height at the smaller of the bitmap height and the available width. For
                // a 300x200 bitmap with width 150 this gives 150, so mScale is 0.75 and the width
                // is 225.
                heightSize = Math.min(desiredHeight, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                heightSize = desiredHeight;
        }

        mScale = (float) heightSize / desiredHeight;

        int width = (int) (desiredWidth * mScale);
        int height = heightSize;

        // scale the text size
        int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_text_size);
        // Sizes always start from the unscaled dimensions, so repeated measure passes don't
        // compound the scale.
        mTextPaint.setTextSize(textSize * mScale);
        int unitsTextSize = getResources().getDimensionPixelSize(R.dimen.sticker_temperature_units_size);
        mUnitsPaint.setTextSize(unitsTextSize * mScale);

        // recalculate the text bounds
        initBounds();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("StoryTemperature", "canvas:" + canvas.getWidth() + "x" + canvas.getHeight());

        mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // The destination is the whole canvas, so the bitmap is stretched to the measured size.
        mDstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

        canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);

        canvas.save();
        // Rotates about the horizontal center at the temperature baseline, which is the same y
        // that temperatureY gets below; restore() undoes it after both strings are drawn.
        canvas.rotate(7, canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - (mTextPaint.descent() + mTextPaint.ascent()) / 2f + (mTextOffset * mScale)));

        // With CENTER alignment, moving the temperature left by half the units width and the units
        // right by half the temperature width centers the pair with a gap of the scaled spacing.
        // For center 100, widths 60 and 20 and spacing 10, the text covers 55..115 and 125..145.
        int temperatureX = (int) ((canvas.getWidth() / 2) - (mUnitsTextBounds.width() / 2) - (mUnitsSpacing * mScale / 2f));
        // Subtracting half of (descent + ascent) puts the glyphs' vertical middle on the canvas
        // center before the offset is added.
        int temperatureY = (int) ((canvas.getHeight() / 2) - (mTextPaint.descent() + mTextPaint.ascent()) / 2f + (mTextOffset * mScale));
        canvas.drawText(getTemperatureText(), temperatureX, temperatureY, mTextPaint);

        int unitsX = (int) ((canvas.getWidth() / 2) + (mTemperatureTextBounds.width() / 2) + (mUnitsSpacing * mScale / 2f));
        // The units are centered the same way, then raised by half the difference in bounds
        // heights, which brings their top roughly level with the top of the temperature.
        int unitsY = (int) ((canvas.getHeight() / 2) - (mUnitsPaint.descent() + mUnitsPaint.ascent()) / 2f + (mTextOffset * mScale) - ((mTemperatureTextBounds.height() - mUnitsTextBounds.height()) / 2));
        canvas.drawText(getUnitsText(), unitsX, unitsY, mUnitsPaint);

        canvas.restore();
    }
}
