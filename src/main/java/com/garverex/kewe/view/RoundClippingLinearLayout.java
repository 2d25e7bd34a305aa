/*
 * Renders the children of a LinearLayout into an offscreen bitmap the size of the view, then
 * paints that bitmap through a BitmapShader onto a rounded rectangle with a 20 dp corner radius.
 * onSizeChanged owns the bitmap and its canvas and recreates them whenever both dimensions are
 * positive; dispatchDraw depends on them existing. The remaining overrides only add debug logging
 * around the inherited behaviour.
 */
package com.garverex.kewe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.garverex.kewe.util.Utils;

/**
 * Custom layout that applies a round mask to its contents.
 */
public class RoundClippingLinearLayout extends LinearLayout {
    private Paint drawPaint;
    private Paint roundPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private RectF bounds;
    /**
     * The 100 here is replaced in onInit by 20 dp converted to pixels for the display density.
     */
    private int mCornerRadius = 100;
    private Paint mPaint;
    public RoundClippingLinearLayout(final Context context) {
        super(context);
        onInit();
    }

    public RoundClippingLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RoundClippingLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        onInit();
    }

    protected void onInit() {

        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setColor(Color.WHITE);
        mCornerRadius = Utils.convertDipToPx(20, getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so a zero-sized layout keeps
        // whatever bitmap it had before.
        if (w > 0 && h > 0) {
            bounds = new RectF(0, 0, w, h);
            // The bitmap matches the view size exactly, so the shader in dispatchDraw samples it
            // at the same coordinates the rounded rectangle covers.
            mBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("RoundClipping", "dispatchDraw");
        // Children are drawn offscreen, then painted through a rounded-rect shader
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Children draw into the offscreen canvas instead of the real one, so nothing reaches the
        // screen except through the shader below.
        super.dispatchDraw(mCanvas);

        // The rounded-rect fill takes its pixels from the bitmap, and the corners outside the
        // curve are left undrawn, which produces the rounded clip. A new shader is built each
        // frame around the same bitmap.
        BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mBitmapShader);
        canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        Log.d("RoundClipping", "invalidate");
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        Log.d("RoundClipping", "requestLayout");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("RoundClipping", "onDraw");

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.d("RoundClipping", "draw");
    }
}
