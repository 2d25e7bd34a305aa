/*
 * Draws the source through a clamped BitmapShader into a bitmap of the source's size, shaped as a
 * rounded rectangle inset by the margin. For TOP, a plain rectangle is then drawn over the bottom
 * band. outWidth and outHeight are ignored. A pooled bitmap is reused when the pool has one, and
 * getId includes all three settings so each variant is cached separately.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a picture, keeping its size. The picture is drawn inset by the margin;
 * CornerType.TOP leaves the bottom corners square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL,
        TOP
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The pool may have no bitmap of this size and config, which is handled by creating one
        // below.
        Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With no shader matrix, each source pixel lands at the same coordinates, so the margin
        // crops the picture's border rather than shrinking it.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        // With margin 4 on a 100x100 source, the shape spans 4 to 96 on both axes, and nothing is
        // drawn outside it.
        float right = width - mMargin;
        float bottom = height - mMargin;
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius, mRadius, paint);
        if (mCornerType == CornerType.TOP) {
            // Squares off the bottom corners.
            canvas.drawRect(new RectF(mMargin, Math.max(mMargin, bottom - mRadius), right, bottom), paint);
        }
        return output;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so changing the radius, margin or corner type
        // yields a distinct cached result.
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")";
    }
}
