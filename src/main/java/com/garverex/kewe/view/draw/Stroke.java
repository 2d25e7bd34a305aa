/*
 * Holds one drawn stroke: its raw points, its Path, and the Paint used to draw it. The stroke
 * width is kept in a relative unit. setStrokeWidthRelative and getStrokeWidthPx convert between a
 * fraction of a coordinate span and that unit. setStrokeWidthPaint applies the pixel result for a
 * given span to the paint. A transparent color turns the paint into an eraser.
 */
package com.garverex.kewe.view.draw;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class Stroke {

    /**
     * A flat list of alternating x and y values; each addPoint call appends exactly two entries.
     */
    private List<Float> mPoints = new ArrayList<>();

    private int mMaxCoordinate = 320;

    private Paint mPaint = createPaint();
    private Path mPath = new Path();
    private int mColor;

    private float mStrokeWidth;

    public void addPoint(float x, float y) {
        mPoints.add(x);
        mPoints.add(y);
    }

    public List<Float> getPoints() {
        return mPoints;
    }

    public void setPath(Path path) {
        mPath = path;
    }

    public Path getPath() {
        return mPath;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(color);
        // A transparent color acts as an eraser
        if (color == Color.TRANSPARENT) {
            // CLEAR mode wipes the pixels under the stroke. Resetting to null restores normal
            // drawing when the same stroke later gets a visible color.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            mPaint.setXfermode(null);
        }
    }

    public int getColor() {
        return mColor;
    }

    public void setMaxCoordinate(int maxCoordinate) {
        mMaxCoordinate = maxCoordinate;
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    /**
     * This is the inverse of getStrokeWidthPx. For example, 0.05 gives (16 - 1) / 10 = 1.5, which
     * converts back to 0.05 of any span.
     */
    public void setStrokeWidthRelative(float strokeWidthRelative) {
        mStrokeWidth = (strokeWidthRelative*320 - 1)/10;
    }

    /**
     * The width argument is the span passed to getStrokeWidthPx as its maximum coordinate.
     */
    public void setStrokeWidthPaint(float strokeWidth, int width) {
        float outWidth = getStrokeWidthPx(strokeWidth, width);
        mPaint.setStrokeWidth(outWidth);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    private Paint createPaint() {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        return paint;
    }

    /**
     * Maps a stroke width to pixels as a share of the span. Width 1.5 with span 640 gives (15 + 1)
     * / 320 * 640 = 32 px. Width 0 still gives 1/320 of the span.
     */
    public static float getStrokeWidthPx(float strokeWidth, int maxCoordinate) {
        return (10*strokeWidth + 1)/320*maxCoordinate;
    }
}
