/*
 * Draws a dimmed layer with a clear circle over the view's content, marking a circular crop area.
 * The layer is built on the first draw at the view's current size and cached. Every layout drops
 * it, so the next draw rebuilds it at the new size.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleCropOverlay extends View {

    private Bitmap mWindowFrame;

    public CircleCropOverlay(Context context) {
        super(context);
    }

    public CircleCropOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCropOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mWindowFrame == null) {
            createWindowFrame();
        }

        canvas.drawBitmap(mWindowFrame, 0, 0, null);
    }

    private void createWindowFrame() {
        // Width and height must be non-zero here, because createBitmap throws for a zero
        // dimension.
        mWindowFrame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas osCanvas = new Canvas(mWindowFrame);
        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        // setColor resets alpha to 255, so setAlpha must follow it: 80 of 255 gives black at about
        // 31% opacity.
        paint.setAlpha(80);

        osCanvas.drawRect(outerRectangle, paint);

        paint.setColor(0x00000000);
        // SRC_OUT with a transparent source makes the circle's pixels fully clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // Radius is half the shorter side in integer pixels: a 400 by 300 view gives centre (200,
        // 150) and radius 150.
        osCanvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mWindowFrame = null;
    }

}
