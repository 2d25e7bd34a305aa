/*
 * Draws a white stroked ring filling the view. show starts it at 1.3 times size and shrinks it to
 * full size over 300 ms, then pauses 500 ms and fades it out over 300 ms.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garverex.kewe.R;

/**
 * The ring shown where the user tapped to focus: it shrinks onto the spot and fades out.
 */
public class CameraFocusView extends View {

    private Paint mPaint;

    public CameraFocusView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.focus_stroke_width_start));
        // Starts invisible; only show makes it appear.
        setAlpha(0f);
    }

    public void show() {
        // Cancels any running shrink or fade, so a quick second tap restarts the sequence at full
        // opacity.
        animate().cancel();
        setAlpha(1f);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300).setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animate().alpha(0f).setStartDelay(500).setDuration(300).start();
                    }
                }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking off the stroke width keeps the whole stroke inside the view, since a stroke is
        // centred on the circle's edge; e.g. a 100 px view with a 4 px stroke gives radius 48.
        float radius = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
