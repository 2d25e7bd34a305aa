/*
 * Glide transformation that center-crops an image to a square, scales it to the smaller requested
 * side and paints it as an anti-aliased circle, optionally with a ring. Constructors choose the
 * ring: light gray and 1 dp by default, none when stroke is false, or a given color and width.
 * getId encodes the ring settings so differently styled results are cached apart.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garverex.kewe.util.Utils;

public class GlideCircleTransform extends BitmapTransformation {

    private Context mContext;
    private boolean mStroke;
    private int mStrokeColor;
    private int mStrokeWidth;

    public GlideCircleTransform(Context context) {
        this(context, true);
    }

    public GlideCircleTransform(Context context, boolean stroke) {
        super(context);
        mContext = context;
        mStroke = stroke;
        mStrokeColor = Color.rgb(214, 214, 214);
        mStrokeWidth = Utils.convertDipToPx(1, mContext.getResources().getDisplayMetrics());
    }

    public GlideCircleTransform(Context context, int color) {
        this(context, color, Utils.convertDipToPx(1, context.getResources().getDisplayMetrics()));
    }

    public GlideCircleTransform(Context context, int color, int width) {
        super(context);
        mContext = context;
        mStroke = true;
        mStrokeColor = color;
        mStrokeWidth = width;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {

        Log.d("GlideCircleTransform", "transform " + width + "x" + height);
        // Center crop
        int edge = Math.min(source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - edge)/2, (source.getHeight() - edge) / 2, edge, edge);

        int size = Math.min(width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, size, size, false);

        // The crop is recycled only when it is a new bitmap and not the one scaling returned.
        if (scaled != cropped && cropped != source) {
            cropped.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(scaled, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (mStroke) {
            Paint stroke = new Paint();
            stroke.setColor(mStrokeColor);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(mStrokeWidth);
            stroke.setAntiAlias(true);
            // The ring radius is inset by half the stroke width so the stroke stays inside the
            // bitmap; for size 100 and a 3 px stroke it is drawn at radius 48.5, reaching 50.
            canvas.drawCircle(r, r, r - mStrokeWidth / 2f, stroke);
        }

        // Drawing is complete, so the scaled bitmap is no longer needed; output holds its own
        // pixels.
        if (scaled != source) {
            scaled.recycle();
        }

        return output;
    }

    @Override
    public String getId() {
        return mStroke ? "GlideCircleTransformStroke" + mStrokeColor + mStrokeWidth : "GlideCircleTransform";
    }
}
