/*
 * Draws a smoothed line chart of a list of floats. setValues records the minimum and maximum, maps
 * each value to a pixel point scaled to the measured size, and merges runs of equal height.
 * onSizeChanged rebuilds those points whenever the size changes, and onDraw joins them with
 * quadratic curves. Each point's height is multiplied by mAnimationProgress, which starts at zero,
 * so the line lies flat along the bottom until startAnimation grows it to full height over 800 ms.
 */
package com.garverex.kewe.view.settings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garverex.kewe.R;

import java.util.ArrayList;
import java.util.List;

public class SplineChart extends View {
    /**
     * Kept so the points can be rebuilt from the same values when the view is resized.
     */
    private List<Float> mValues = new ArrayList<>();
    private Path mPath;
    private List<Point> mPoints = new ArrayList<>();

    private Paint mPaint;

    private float mMin;
    private float mMax;
    private float mDelta;

    private float mStrokeWidth;
    private float mAnimationProgress;

    public SplineChart(Context context) {
        super(context);
        init();
    }

    public SplineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Width and height are inset by twice this value and onDraw shifts each point by it, so
        // the round-capped stroke stays inside the view.
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.spline_chart_thickness);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setValues(List<Float> values) {
        mValues = values;

        calcBounds(values);

        mPoints = createPoints(values);

        invalidate();
    }

    public void startAnimation() {
        // Each frame stores the fraction from 0 to 1 and redraws; onDraw multiplies every point's
        // height by it.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationProgress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.setDuration(800);
        animator.setStartDelay(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Points depend on the measured width and height, so values set before layout are mapped
        // again here once the real size is known.
        mPoints = createPoints(mValues);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();

        float half = mStrokeWidth;

        float px = 0f;
        float py = 0f;

        float height = (getMeasuredHeight() - (2 * mStrokeWidth));

        for (int i = 0; i < mPoints.size(); i++) {
            Point point = mPoints.get(i);
            float x = point.x;
            // Larger values have a larger point.y and so are drawn higher, measured up from the
            // bottom of the inset area.
            float y = height - (point.y * mAnimationProgress);

            x += half;
            y += half;

            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                // Each curve uses the previous point as its control point and ends halfway to the
                // current one, which smooths the corners; as a result the path stops short of the
                // final point.
                mPath.quadTo(px, py, (x + px) / 2, (y + py) / 2);
            }

            px = x;
            py = y;
        }

        if (mPoints.isEmpty()) {
            return;
        }

        // Draws the remaining half-segment to the last point.
        mPath.lineTo(px, py);

        canvas.drawPath(mPath, mPaint);
    }

    private void calcBounds(List<Float> values) {
        float min = Float.MAX_VALUE;
        float max = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) < min) {
                min = values.get(i);
            }
            if (values.get(i) > max) {
                max = values.get(i);
            }
        }
        mMin = min;
        mMax = max;
        mDelta = mMax - mMin;
    }

    private List<Point> createPoints(List<Float> values) {
        List<Point> points = new ArrayList<>();

        if (values == null || values.size() < 2) {
            return points;
        }

        float width = getMeasuredWidth() - (2 * mStrokeWidth);
        float height = getMeasuredHeight() - (2 * mStrokeWidth);

        // Points are spread evenly across the inset width. For example, values [2, 4, 6] on a
        // 200-pixel width and 100-pixel height, with min 2 and delta 4, give the points (0,0),
        // (100,50) and (200,100).
        float step = width / (values.size() - 1);

        for (int i = 0; i < values.size(); i++) {
            float x = i * step;
            float y = 0;
            // When the maximum is not positive, every y stays 0, so the data draws as a flat line.
            if (mMax > 0) {
                y = ((values.get(i) - mMin) / mDelta) * height;
            }
            Point point = new Point();
            point.set((int) x, (int) y);
            points.add(point);
        }

        return reducePoints(points);
    }

    // Collapses runs of points with equal y into a single point at the middle of the run.
    private List<Point> reducePoints(List<Point> points) {
        if (points.size() < 3) {
            return points;
        }

        List<Point> reducedPoints = new ArrayList<>();

        int lastY = points.get(0).y;
        int xStart = points.get(0).x;
        int xEnd = points.get(0).x;

        Point firstPoint = new Point();
        firstPoint.x = xStart;
        firstPoint.y = lastY;
        reducedPoints.add(firstPoint);

        // Example: y values 5,5,3,3,3,7 at x 0,10,20,30,40,50 yield (0,5) as the first point,
        // (5,5) for the first run, (30,3) for the middle run, and (50,7) as the last point.
        for (int i = 1; i < points.size(); i++) {
            Point point = points.get(i);
            if (point.y == lastY) {
                xEnd = point.x;
            } else {
                Point plateauPoint = new Point();
                plateauPoint.x = xStart + ((xEnd - xStart) / 2);
                plateauPoint.y = lastY;
                reducedPoints.add(plateauPoint);

                lastY = point.y;
                xStart = point.x;
                xEnd = point.x;
            }
        }

        Point lastPoint = new Point();
        lastPoint.x = xEnd;
        lastPoint.y = lastY;
        reducedPoints.add(lastPoint);

        return reducedPoints;
    }

}
