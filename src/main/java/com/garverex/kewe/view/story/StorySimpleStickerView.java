/*
 * Draws a value string and a units string side by side in white, centring the pair and scaling
 * both so their combined width fits the width the parent allows. setText measures both strings at
 * base text size and asks for a new layout. onMeasure turns those bounds into a scale factor and
 * applies it to both paints, and onDraw places the strings using the same bounds times that scale.
 * setText has to run before the first measure or draw, since both read the strings and bounds it
 * sets.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garverex.kewe.R;

import java.util.Date;

public class StorySimpleStickerView extends View{

  /**
   * Pixel size of the dip dimension, used as the unit for the fixed vertical offsets in onDraw.
   */
  private int mDip;
  private Date mTime;
  private int mSpacing;
  private String mText;
  private String mUnits;
  /**
   * Starts at 1, so an initBounds call before the first measure leaves both paints at base size.
   */
  private float mScale=1f;
  private Rect mTextBounds;
  private Rect mUnitsBounds;
  private TextPaint mTextPaint;
  private TextPaint mUnitsPaint;

  public StorySimpleStickerView(Context context) {
    super(context);
    init();
  }

  public StorySimpleStickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    Typeface faceLight = Typeface.createFromAsset(getResources().getAssets(), "babel_regular.ttf");
    mTextPaint = new TextPaint();
    mTextPaint.setColor(getResources().getColor(R.color.white));
    mTextPaint.setTypeface(faceLight);
    mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_simple_text_size));
    mTextPaint.setTextAlign(Paint.Align.CENTER);

    mUnitsPaint = new TextPaint();
    mUnitsPaint.setColor(getResources().getColor(R.color.white));
    mUnitsPaint.setTypeface(faceLight);
    mUnitsPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_simple_units_size));
    mUnitsPaint.setTextAlign(Paint.Align.CENTER);

    mDip = getResources().getDimensionPixelSize(R.dimen.dip);
    mSpacing = getResources().getDimensionPixelSize(R.dimen.sticker_time_spacing);
  }

  public void setText(String text,String units) {
    mText = text;
    mUnits = units;
    initBounds();
    requestLayout();
    invalidate();
  }

  /**
   * Bounds are measured at base size so they describe the unscaled size, and then each paint goes
   * back to the last scale. For a base size of 40 and a scale of 0.5, the bounds use 40 and the
   * paint is left at 20.
   */
  private void initBounds() {

    int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_simple_text_size);
    int unitsSize = getResources().getDimensionPixelSize(R.dimen.sticker_simple_units_size);

    mTextBounds = new Rect();
    mTextPaint.setTextSize(textSize);
    mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
    mTextPaint.setTextSize(textSize * mScale);


    mUnitsBounds = new Rect();
    mUnitsPaint.setTextSize(unitsSize);
    mUnitsPaint.getTextBounds(mUnits, 0, mUnits.length(), mUnitsBounds);
    mUnitsPaint.setTextSize(unitsSize * mScale);

  }


  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Desired size is the unscaled text and units; the result is scaled to fit the given width

    int desiredWidth =  mTextBounds.width()+mSpacing+mUnitsBounds.width();
    // Height follows the value text only; the units add nothing to it.
    int desiredHeight= mTextBounds.height();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    Log.d("StorySimpleStickerView", "width:" + widthSize + "|" + widthMode);
    Log.d("StorySimpleStickerView", "height:" + heightSize + "|" + heightMode);
    Log.d("StorySimpleStickerView", "desired:" + desiredWidth + "x" + desiredHeight);

    int width;
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      width = Math.min(desiredWidth, widthSize);
    } else {
      width = desiredWidth;
    }
    // Height comes from this width ratio alone, so heightMeasureSpec is logged but never applied.
    // Example: text 120 wide and 50 high, spacing 10 and units 70 give a desired width of 200;
    // AT_MOST 150 then gives width 150, scale 0.75 and height 37.
    mScale = width / ((float) desiredWidth);
    int height = (int) (desiredHeight * mScale);

    Log.d("StorySimpleStickerView", "measured:" + width + "x" + height);

    int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_simple_text_size);
    mTextPaint.setTextSize(textSize * mScale);
    int unitsSize = getResources().getDimensionPixelSize(R.dimen.sticker_simple_units_size);
    mUnitsPaint.setTextSize(unitsSize*mScale);
    setMeasuredDimension(width, height);
  }


  @Override protected void onDraw(Canvas canvas) {
    // Both paints centre on x, so the value goes at the middle less half the scaled units and
    // spacing, and the units at the middle plus half the scaled value and spacing, which centres
    // the pair. With canvas width 150 and the numbers above, the value lands at 45 and the units
    // at 123.75; each half is an integer division done before scaling. The y centres the glyph box
    // on the middle line and then moves down 10 dip units, scaled.
    canvas.drawText(mText,canvas.getWidth()/2-mUnitsBounds.width()/2*mScale-mSpacing/2*mScale,canvas.getHeight()/ 2 - (
            mTextPaint.descent() + mTextPaint.ascent()) / 2+10*mDip*mScale, mTextPaint);

    // The units baseline is the bottom edge less the scaled units height, moved down by 27 dip
    // units, scaled.
    canvas.drawText(mUnits,canvas.getWidth()/2+mTextBounds.width()/2*mScale+mSpacing/2*mScale,canvas.getHeight()- mUnitsBounds.height()*mScale+27*mScale*mDip, mUnitsPaint);

  }
}
