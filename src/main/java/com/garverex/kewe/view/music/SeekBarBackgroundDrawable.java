/*
 * Draws the progress bar's track: a rounded bar that spans the full width of its bounds, is
 * centred vertically, is twice R.dimen.dip tall and uses the player_progress_bg colour.
 */
package com.garverex.kewe.view.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.garverex.kewe.R;

public class SeekBarBackgroundDrawable extends Drawable {

    private Paint mPaint;
    private float barHeight;

    public SeekBarBackgroundDrawable(Context context){
        mPaint = new Paint();
        mPaint.setColor (context.getResources ().getColor (R.color.player_progress_bg));
        barHeight = context.getResources().getDimension(R.dimen.dip) * 2;
    }


    @Override
    public void draw(Canvas canvas) {
        float x = this.getBounds ().left;
        // The top and bottom sit half the bar height on either side of the bounds' centre, so
        // bounds 20px tall with a 4px bar draw from 8px to 12px.
        float y = this.getBounds ().centerY () - barHeight / 2;
        float x1 = this.getBounds ().right;
        float y1 = this.getBounds ().centerY () + (barHeight / 2);

        canvas.drawRoundRect (x, y, x1, y1, barHeight, barHeight, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha (alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // The drawable reports TRANSLUCENT because only a thin strip of its bounds is painted.
        return PixelFormat.TRANSLUCENT;
    }
}
