/*
 * Draws a white anti-aliased dot centred in the view, with a diameter equal to the pixel width of
 * the stroke width last set, and redraws it on each change.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garverex.kewe.view.draw.Stroke;

/**
 * A dot as wide as the brush draws on screen, shown while the stroke width is changed.
 */
public class BrushPreview extends View {

    private Paint mPaint;
    /**
     * Kept as passed to setStrokeWidth and converted to pixels only in onDraw.
     */
    private float mStrokeWidth;

    public BrushPreview(Context context) {
        super(context);
        init();
    }

    public BrushPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scaled by the display's full width in pixels, not this view's width, so the dot's size
        // does not depend on how big this view is laid out.
        float size = Stroke.getStrokeWidthPx(mStrokeWidth, getResources().getDisplayMetrics().widthPixels);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
    }
}
