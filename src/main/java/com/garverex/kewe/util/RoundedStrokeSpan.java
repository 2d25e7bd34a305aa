/*
 * Draws a run of text inside a stroked pill-shaped outline, like a tag. getSize reserves the
 * measured text width plus the padding on both sides. draw measures the same text again, strokes a
 * rounded rectangle over that width between the font's ascent and descent, and then draws the text
 * after the left padding. The Paint is shared with the surrounding text, so draw changes it only
 * for a moment and puts back its colour, style and stroke width.
 */
package com.garverex.kewe.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Text inside a rounded outline, like a tag (" Pro ").
 */
public class RoundedStrokeSpan extends ReplacementSpan {

    private final int mStrokeColor;
    private final int mTextColor;
    private final int mPadding;
    private final float mStrokeWidth;

    public RoundedStrokeSpan(Context context, int strokeColor, int textColor, int padding) {
        mStrokeColor = strokeColor;
        mTextColor = textColor;
        mPadding = padding;
        // The outline is one density unit thick, which is one dp in pixels: 2 px on a density-2
        // screen.
        mStrokeWidth = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left alone, so the line height comes from the surrounding text. The width must
        // match the one draw uses: text measuring 40.4 px with padding 6 gives 40 + 12 = 52.
        return Math.round(paint.measureText(text, start, end)) + mPadding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The stroke is centred on the path, so moving each side in by half the stroke keeps the
        // line inside the width getSize reserved. The top and bottom come from the ascent, which
        // is negative, and the descent around the baseline y.
        RectF rect = new RectF(x + mStrokeWidth / 2, y + fm.ascent, x + width + mPadding * 2 - mStrokeWidth / 2, y + fm.descent);
        // A radius of half the height turns both ends into full semicircles.
        float radius = rect.height() / 2;

        // Without saving and restoring these values, text drawn after this span would come out
        // stroked and in the tag's text colour.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(mStrokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mTextColor);
        // The text starts after the left padding, on the surrounding text's baseline.
        canvas.drawText(text, start, end, x + mPadding, y, paint);

        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
    }
}
