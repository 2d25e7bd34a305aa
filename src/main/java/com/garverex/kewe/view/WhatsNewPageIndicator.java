/*
 * Draws a row of page dots in which the dot at the current position is larger and has its own
 * color. The setters store the count, position and color and ask for a redraw, with a new layout
 * pass only when the count changes, because only the count affects the measured size. onMeasure
 * and onDraw use the same geometry, leaving half the extra size of the large dot at each end.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garverex.kewe.R;

public class WhatsNewPageIndicator extends View {

    private int mSize;
    private int mSpacing;
    private int mPageCount;
    private int mCurrentPosition;

    private float mCurrentIndicatorScale;

    private Paint mCurrentPaint;
    private Paint mPaint;

    public WhatsNewPageIndicator(Context context) {
        super(context);
        init();
    }

    public WhatsNewPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSize = getResources().getDimensionPixelSize(R.dimen.whatsnew_page_indicator_size);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.whatsnew_page_indicator_spacing);
        mCurrentIndicatorScale = 1.6f;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.whatsnew_indicator));
        mPaint.setAntiAlias(true);

        mCurrentPaint = new Paint();
        mCurrentPaint.setStyle(Paint.Style.FILL);
        mCurrentPaint.setAntiAlias(true);
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    public void setCurrentPositionColor(int color) {
        mCurrentPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size requests are ignored; with size 10, spacing 6, three pages and scale 1.6 this gives
        // 30 + 12 + 6 + 1 = 49 wide and 17 high, the +1 covering the truncating cast.
        int width = (int) (mSize * mPageCount + mSpacing * (mPageCount - 1) + mSize * (mCurrentIndicatorScale - 1)) + 1;
        int height = (int) (mSize * mCurrentIndicatorScale) + 1;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mPageCount; i++) {
            // In the same example the centers are 8, 24 and 40, so a current dot of radius 8 fits
            // at either end, while the others use radius 5; mSize / 2 is integer division, so odd
            // sizes round down.
            float x = (mSize / 2) + (mSize + mSpacing) * i + mSize * (mCurrentIndicatorScale - 1) / 2f;
            float y = mSize * mCurrentIndicatorScale / 2f;

            if (mCurrentPosition == i) {
                canvas.drawCircle(x, y, mSize * mCurrentIndicatorScale / 2f, mCurrentPaint);
            } else {
                canvas.drawCircle(x, y, mSize / 2, mPaint);
            }
        }
    }
}
