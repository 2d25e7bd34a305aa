/*
 * Fills a circle in the chosen colour, scaled about the view's centre by a factor. When the view
 * is selected, it strokes a white ring, 2 dp wide, just outside the unscaled circle.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle of one colour, scaled within the view, with a white ring when selected.
 */
public class ColorCircleView extends View {

    private Paint mFillPaint;
    private Paint mRingPaint;
    private int mColor = Color.WHITE;
    /**
     * Applies to the fill radius only; the ring keeps its place.
     */
    private float mCircleScale = 1f;

    public ColorCircleView(Context context) {
        super(context);
        init();
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        // 2 dp in pixels, e.g. 6 px at density 3.
        mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setCircleScale(float scale) {
        mCircleScale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ring = mRingPaint.getStrokeWidth();
        // Leaves one ring width of margin; e.g. a 48 px view with a 6 px ring gives radius 18, and
        // the ring, drawn at 21, spans 18 to 24 and touches the edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ring;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mFillPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius * mCircleScale, mFillPaint);
        if (isSelected()) {
            canvas.drawCircle(cx, cy, radius + ring / 2f, mRingPaint);
        }
    }
}
