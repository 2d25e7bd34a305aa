/*
 * Centre-crops the source to a square, paints that square as a circle through a shader, then
 * strokes a ring just inside the edge. The source and the intermediate square are recycled before
 * the new bitmap is returned, as Picasso expects. The key includes colour and pixel width.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garverex.kewe.util.Utils;
import com.squareup.picasso.Transformation;

/**
 * Picasso twin of GlideCircleTransform: a centre-cropped circle with a light grey 1dp stroke.
 */
public class StrokeCircleTransform implements Transformation {

    private final int mStrokeColor = Color.rgb(214, 214, 214);
    private final int mStrokeWidth;

    public StrokeCircleTransform(Context context) {
        // 1dp in pixels at this display's density, fixed when the transform is created.
        mStrokeWidth = Utils.convertDipToPx(1, context.getResources().getDisplayMetrics());
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A 300x200 source gives size 200 and an x offset of 50. For a square source, createBitmap
        // can return the source itself, which the check below handles.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        Paint stroke = new Paint();
        stroke.setColor(mStrokeColor);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(mStrokeWidth);
        stroke.setAntiAlias(true);
        // The stroke is centred on its path, so shrinking the radius by half its width keeps it
        // inside the bitmap. With a 2px stroke the radius is r - 1.
        canvas.drawCircle(r, r, r - mStrokeWidth / 2f, stroke);

        // Picasso requires the source to be recycled when another bitmap is returned.
        if (squared != source) {
            squared.recycle();
        }
        // Recycled only after both circles have been drawn from it.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Transforms made at different densities produce different keys and are cached separately.
        return "StrokeCircleTransform" + mStrokeColor + mStrokeWidth;
    }
}
