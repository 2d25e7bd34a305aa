/*
 * Glide transformation like the rounded one but with only the top corners rounded: the image is
 * cropped to the requested aspect ratio around its centre, scaled, then painted as a rounded strip
 * across the top plus a plain rectangle below. An optional border takes its width and color from
 * resources, and getId keys on the stroke flag and radius.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garverex.kewe.R;

public class GlideTopRoundedTransform extends BitmapTransformation {

    Context mContext;
    boolean mStroke;
    int mRadius;

    public GlideTopRoundedTransform(Context context) {
        this(context, false);
    }

    public GlideTopRoundedTransform(Context context, boolean stroke) {
        this(context, stroke, context.getResources().getDimensionPixelSize(R.dimen.chat_image_border_radius));
    }

    public GlideTopRoundedTransform(Context context, boolean stroke, int radius) {
        super(context);
        mContext = context;
        mStroke = stroke;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        float sourceRatio = (float) source.getWidth() / source.getHeight();
        float targetRatio = (float) outWidth / outHeight;

        int x, y, height, width;
        // For a 300×400 source and a 100×50 target (ratio 2) this keeps width 300 and height 150,
        // starting at (0, 125).
        if (sourceRatio > targetRatio) {
            height = source.getHeight();
            width = (int) (source.getHeight() * targetRatio);
        } else {
            width = source.getWidth();
            height = (int) (source.getWidth() / targetRatio);
        }

        x = (source.getWidth() - width) / 2;
        y = (source.getHeight() - height) / 2;

        Bitmap cropped = Bitmap.createBitmap(source, x, y, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(scaled, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Only the stroke uses this width; it is zero without a stroke.
        int borderWidth = mStroke ? mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_border_width) : 0;

        RectF bounds = new RectF(0, 0, outWidth, mRadius * 2);
        // The strip is only twice the radius tall, so its rounded bottom corners fall where the
        // next rectangle is drawn.
        canvas.drawRoundRect(bounds, mRadius, mRadius, paint);

        RectF bounds2 = new RectF(0, mRadius, outWidth, outHeight);
        // Starting at the radius overlaps the strip's lower half and covers its bottom corners;
        // radius 8 on a 100×60 output fills 0–16 rounded and 8–60 square.
        canvas.drawRect(bounds2, paint);

        if (mStroke) {
            Paint stroke = new Paint();
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setAntiAlias(true);
            stroke.setColor(mContext.getResources().getColor(R.color.chat_image_border));
            stroke.setStrokeWidth(borderWidth);
            // The stroke follows the whole outline, rounded at the top and square at the bottom,
            // and is not inset.
            Path outline = new Path();
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top corners curve.
            outline.addRoundRect(new RectF(0, 0, outWidth, outHeight),
                    new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, Path.Direction.CW);
            canvas.drawPath(outline, stroke);
        }

        // Both intermediates are released once drawing is done; output does not share their
        // pixels.
        if (cropped != source) cropped.recycle();
        if (scaled != source) scaled.recycle();

        return output;
    }

    @Override
    public String getId() {
        return (mStroke ? "GlideTopRoundedTransform" + "Stroke" : "GlideTopRoundedTransform") + "Radius" + mRadius;
    }
}
