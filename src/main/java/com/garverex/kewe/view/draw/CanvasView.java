/*
 * A square drawing surface that records finger strokes into a Drawing while painting them into an
 * offscreen bitmap. Touch events, or callers such as a replay, drive onTouchStart, onTouchMove and
 * onTouchUp in that order. onDraw draws the open stroke live over the bitmap, and onTouchUp
 * commits it to the bitmap and, when touch handling is on, to the stroke list. That list is the
 * same object the Drawing returns, so clear, back and onTouchUp edit the drawing in place, and
 * redrawCanvas rebuilds the bitmap from it. Points are stored normalized to the drawing's
 * coordinate range with y pointing up.
 */
package com.garverex.kewe.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {
    private static final float TOUCH_TOLERANCE = 1;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    private int mColor;
    private int mCanvasColor = Color.TRANSPARENT;
    /**
     * The stroke being drawn. After each finished stroke and on clear it is replaced by a fresh
     * one carrying the current color and width.
     */
    private Stroke mStroke;
    private float mStrokeWidth;
    private Drawing mDrawing;
    /**
     * After init this is mDrawing's own list, so assigning a separate list here would hide strokes
     * from the Drawing.
     */
    private List<Stroke> mStrokes;
    /**
     * Last touch position in view pixels. It is the control point of the next curve segment and
     * the end point of the stroke.
     */
    private float mX;
    private float mY;
    private boolean mHandleTouchEvents = true;
    /**
     * True until a stroke is committed; clear sets it back to true.
     */
    private boolean mClean = true;
    private int mCanvasWidth;
    private int mCanvasHeight;
    private CanvasTouchListener mCanvasTouchListener;

    public interface CanvasTouchListener {
        void onTouchStart();
        void onTouchUp();
    }

    public CanvasView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        init();
    }

    public CanvasView(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    public CanvasView(Context c) {
        super(c);
        init();
    }

    private void init() {
        mStrokes = new ArrayList<>();
        mStroke = new Stroke();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mDrawing = new Drawing();
        // Replaces the list created above with the drawing's own list, so both share one set of
        // strokes.
        mStrokes = mDrawing.getStrokes();
    }

    public void setCanvasTouchListener(CanvasTouchListener canvasTouchListener) {
        this.mCanvasTouchListener = canvasTouchListener;
    }

    public  void clear() {
        mStrokes.clear();
        mStroke = new Stroke();
        mStroke.setColor(mColor);
        mStroke.setStrokeWidth(normalizeStrokeWidth(mStrokeWidth));
        mStroke.setStrokeWidthPaint(mStrokeWidth, getResources().getDisplayMetrics().widthPixels);
        // Before the first size change there is no bitmap to repaint.
        if (mCanvas != null) {
            redrawCanvas();
        }
        invalidate();
        mClean = true;
    }

    public void back() {
        if (mStrokes.size() > 0) {
            // Drops the most recent stroke, then rebuilds the bitmap from the remaining ones; an
            // empty list does nothing.
            mStrokes.remove(mStrokes.size() - 1);
            redrawCanvas();
            invalidate();
        }
    }

    public void setColor(int color) {
        this.mColor = color;
        mStroke.setColor(color);
    }

    public void setCanvasColor(int canvasColor) {
        this.mCanvasColor = canvasColor;
        // The color is kept for later redraws and size changes. If the bitmap exists it is also
        // filled now, without an invalidate.
        if (mCanvas != null) {
            mCanvas.drawColor(canvasColor);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        mStroke.setStrokeWidth(normalizeStrokeWidth(strokeWidth));
        mStroke.setStrokeWidthPaint(strokeWidth, getResources().getDisplayMetrics().widthPixels);
    }

    public Drawing getDrawing() {
        return mDrawing;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setHandleTouchEvents(boolean handleTouchEvents) {
        this.mHandleTouchEvents = handleTouchEvents;
    }

    public boolean getHandleTouchEvents() {
        return mHandleTouchEvents;
    }

    public boolean isClean() {
        return mClean;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the width for both sides, so the view is always square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new, empty bitmap is made on every size change, and earlier content is lost until
        // redrawCanvas runs, for example via back.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(mCanvasColor);
        mCanvasWidth = w;
        mCanvasHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Committed strokes live in the bitmap; only the open stroke is drawn as a path each
        // frame.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mStroke.getPath(), mStroke.getPaint());
    }

    private void redrawCanvas() {
        // Drawing a transparent color in the default source-over mode leaves pixels unchanged, so
        // CLEAR mode is needed to erase them.
        if (mCanvasColor == Color.TRANSPARENT)
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        else
            mCanvas.drawColor(mCanvasColor);
        for (Stroke stroke : mStrokes) {
            mCanvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
    }

    public void onTouchStart(float x, float y) {
        mStroke.getPath().moveTo(x, y);
        // A tiny curve to x + 0.1 gives the path some length, so a tap with no movement still
        // shows a dot.
        mStroke.getPath().quadTo(x, y, x + 0.1F, y);
        mStroke.addPoint(normalizeCoordinateX(x), normalizeCoordinateY(y));
        mX = x + 0.1F;
        mY = y;
        if (mCanvasTouchListener != null) {
            mCanvasTouchListener.onTouchStart();
        }
    }

    public void onTouchMove(float x, float y) {
        // Smooths the line: the previous touch is the control point and the curve ends midway to
        // the new touch. For example, previous (10, 10) and new (20, 30) curve to (15, 20). The
        // point recorded is the previous touch, not the new one.
        mStroke.getPath().quadTo(mX, mY, (mX + x) / 2F, (mY + y) / 2F);
        mStroke.addPoint(normalizeCoordinateX(mX), normalizeCoordinateY(mY));
        mX = x;
        mY = y;
    }

    public void onTouchUp() {
        // Without a bitmap the stroke stays open and is neither recorded nor reset.
        if (mCanvas == null) {
            return;
        }
        mStroke.getPath().lineTo(mX, mY);
        mStroke.addPoint(normalizeCoordinateX(mX), normalizeCoordinateY(mY));
        // With touch handling off, as during a replay, the stroke is only painted into the bitmap
        // and not added to the drawing, so back and redrawCanvas cannot bring it back.
        if (mHandleTouchEvents) {
            mStrokes.add(mStroke);
        }

        mCanvas.drawPath(mStroke.getPath(), mStroke.getPaint());
        mStroke = new Stroke();
        mStroke.setColor(mColor);
        mStroke.setStrokeWidth(normalizeStrokeWidth(mStrokeWidth));
        mStroke.setStrokeWidthPaint(mStrokeWidth, getResources().getDisplayMetrics().widthPixels);
        mClean = false;
        if (mCanvasTouchListener != null) {
            mCanvasTouchListener.onTouchUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHandleTouchEvents)
            return false;
        float x = event.getX();
        float y = event.getY();

        // getAction is not masked, so pointer and cancel actions match no case but are still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                invalidate();
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    /**
     * Returns the width unchanged here; a subclass can override it to convert the width stored on
     * each stroke.
     */
    protected float normalizeStrokeWidth(float strokeWidth) {
        return strokeWidth;
    }

    private float normalizeCoordinateX(float x) {
        // Maps pixels to 0..max. For example, x 540 on a 1080-wide canvas with max 320 gives 160.
        return (x / mCanvasWidth) * mDrawing.getMaxCoordinate();
    }

    private float normalizeCoordinateY(float y) {
        // Flips y so 0 is the bottom. For example, y 270 on a 1080-high canvas with max 320 gives
        // (1080 - 270) / 1080 * 320 = 240.
        return ((mCanvasHeight - y) / mCanvasHeight) * mDrawing.getMaxCoordinate();
    }
}
