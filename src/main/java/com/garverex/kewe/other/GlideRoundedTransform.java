/*
 * Glide transformation that crops an image to the requested aspect ratio around its centre, scales
 * it to the requested size and paints it as a rounded rectangle, optionally outlined. The radius
 * defaults to a dimension resource, and border width and color also come from resources. getId
 * includes the stroke flag and radius so those variants are cached apart.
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
import com.garverex.kewe.R;

public class GlideRoundedTransform extends BitmapTransformation {

    Context mContext;
    boolean mStroke;
    int mRadius;

    public GlideRoundedTransform(Context context) {
        this(context, false);
    }

    public GlideRoundedTransform(Context context, boolean stroke) {
        this(context, stroke, context.getResources().getDimensionPixelSize(R.dimen.chat_image_border_radius));
    }

    public GlideRoundedTransform(Context context, boolean stroke, int radius) {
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
        // A wider source keeps its full height and loses its sides, otherwise its full width is
        // kept; a 400×200 source for a 100×100 target keeps a 200×200 region starting at (100, 0).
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

        int borderWidth = mStroke ? mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_border_width) : 0;
        // Bounds are inset by half the border width, by integer division so 3 px gives 1, so the
        // stroke centred on them stays inside the bitmap.
        RectF bounds = new RectF(borderWidth / 2, borderWidth / 2, outWidth - borderWidth / 2, outHeight - borderWidth / 2);
        canvas.drawRoundRect(bounds, mRadius, mRadius, paint);

        if (mStroke) {
            Paint stroke = new Paint();
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setAntiAlias(true);
            stroke.setColor(mContext.getResources().getColor(R.color.chat_image_border));
            stroke.setStrokeWidth(borderWidth);
            // The stroke uses the same bounds as the fill, so it straddles the image edge.
            canvas.drawRoundRect(bounds, mRadius, mRadius, stroke);
        }

        // Intermediates are recycled only when they are distinct from the source and from each
        // other; output is a separate bitmap.
        if (cropped != source) cropped.recycle();
        if (scaled != source && scaled != cropped) scaled.recycle();

        return output;
    }

    @Override
    public String getId() {
        return (mStroke ? "GlideRoundedTransform" + "Stroke" : "GlideRoundedTransform") + "Radius" + mRadius;
    }
}
