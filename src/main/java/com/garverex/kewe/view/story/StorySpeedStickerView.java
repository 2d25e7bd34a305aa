/*
 * Draws a speedometer bitmap stretched to the view's size, with a speed string and a units string
 * placed over it. The width comes from the parent's measure spec or the bitmap's own width, and
 * the height keeps the bitmap's aspect ratio. The same ratio scales both text sizes and their
 * vertical offsets. setSpeed has to run before the first measure or draw, since both read the
 * strings and the bounds it sets.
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

public class StorySpeedStickerView extends View {

  private String mSpeedText,mUnitsText;
  private TextPaint mSpeedTextPaint,mUnitsTextPaint;
  private Rect mSpeedTextBounds,mUnitsTextBounds;
  /**
   * Has no initial value, so it is zero until the first onMeasure.
   */
  private float mScale;
  private Bitmap mBackgroundBitmap;
  private Rect mSrcRect=new Rect(), mDstRect=new Rect();
  private int mSpeedTextOffset;
  private int mUnitsTextOffset;

  public StorySpeedStickerView(Context context) {
    super(context);
    init();
  }

  public StorySpeedStickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    Typeface faceMedium = Typeface.createFromAsset(getResources().getAssets(), "conduit_medium.otf");

    mSpeedTextPaint = new TextPaint();
    mSpeedTextPaint.setColor(getResources().getColor(R.color.black));
    mSpeedTextPaint.setTypeface(faceMedium);
    mSpeedTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_speed_text_size));
    mSpeedTextPaint.setTextAlign(Paint.Align.CENTER);

    mUnitsTextPaint = new TextPaint();
    mUnitsTextPaint.setColor(getResources().getColor(R.color.black_30));
    mUnitsTextPaint.setTypeface(faceMedium);
    mUnitsTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sticker_speed_units_size));
    mSpeedTextPaint.setTextAlign(Paint.Align.CENTER);

    // Decoded once here and reused on every draw.
    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_speedometer);

    mSpeedTextOffset = getResources().getDimensionPixelSize(R.dimen.sticker_speed_text_vertical_offset);
    mUnitsTextOffset = getResources().getDimensionPixelSize(R.dimen.sticker_speed_units_vertical_offset);
  }

  public void setSpeed(String speedText,String unitsText) {
    mSpeedText = speedText;
    mUnitsText = unitsText;
    // The bounds measured here use whatever size the paints last had; onMeasure measures them
    // again after rescaling.
    initBounds();
    requestLayout();
    invalidate();
  }
  private void initBounds() {
    mSpeedTextBounds = new Rect();
    mSpeedTextPaint.getTextBounds(getSpeedText(), 0, getSpeedText().length(), mSpeedTextBounds);

    mUnitsTextBounds = new Rect();
    mUnitsTextPaint.getTextBounds(getUnitsText(), 0, getUnitsText().length(), mUnitsTextBounds);
  }

  public String getSpeedText() { return mSpeedText; }

  public String getUnitsText() { return mUnitsText; }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int desiredWidth = mBackgroundBitmap.getWidth();
    int desiredHeight = mBackgroundBitmap.getHeight();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    Log.d("StorySpeedStickerView", "mode:" + widthMode + "|" + widthSize + "|"+desiredWidth);

    int width;

    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      width = Math.min(desiredWidth, widthSize);
    } else {
      width = desiredWidth;
    }

    // Height follows the background bitmap's aspect ratio
    mScale = width / ((float) desiredWidth);
    // For a 400 by 300 bitmap under AT_MOST 200, the width is 200, the scale 0.5 and the height
    // 150. Under UNSPECIFIED the bitmap's own size is used with scale 1.
    int height = (int) (desiredHeight * mScale);
    int textSize = getResources().getDimensionPixelSize(R.dimen.sticker_speed_text_size);
    mSpeedTextPaint.setTextSize(textSize * mScale);

    int unitsSize = getResources().getDimensionPixelSize(R.dimen.sticker_speed_units_size);
    mUnitsTextPaint.setTextSize(unitsSize*mScale);

    // Measuring again after the text sizes change keeps the bounds in step with the scaled paints,
    // so onDraw uses them without multiplying by the scale.
    initBounds();

    setMeasuredDimension(width, height);
  }


  @Override protected void onDraw(Canvas canvas) {
    // The source is the whole bitmap and the destination the whole canvas, so the bitmap is
    // stretched to whatever size the view has.
    mSrcRect.set(0, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
    mDstRect.set(0, 0, canvas.getWidth() , canvas.getHeight());

    canvas.drawBitmap(mBackgroundBitmap,mSrcRect,mDstRect,null);
    // The speed is centred at the middle, shifted left by half the units width. Its baseline is
    // half the scaled bitmap height plus the scaled speed offset.
    canvas.drawText(getSpeedText(), canvas.getWidth()/2-mUnitsTextBounds.width()/2, mBackgroundBitmap.getHeight()*mScale/2+mSpeedTextOffset*mScale, mSpeedTextPaint);
    // The units paint has no alignment set, so it draws left-aligned. It starts at the middle plus
    // half the speed width less a quarter of the units width, on a baseline with its own scaled
    // offset.
    canvas.drawText(getUnitsText(), canvas.getWidth()/2+mSpeedTextBounds.width()/2-mUnitsTextBounds.width()/4, mBackgroundBitmap.getHeight()*mScale/2+mUnitsTextOffset*mScale, mUnitsTextPaint);
  }
}
