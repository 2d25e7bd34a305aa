/*
 * Glide transformation that center-crops an image to a square, shrinks it to 200×200 and blurs it
 * with the RenderScript blur intrinsic at radius 25. If any step throws, it logs the error and
 * returns the uncropped source scaled to a sixteenth of the requested size instead.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garverex.kewe.util.LogUtils;

public class GlideBlurTransform extends BitmapTransformation {

    private Context mContext;

    public GlideBlurTransform(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(toTransform, outWidth, outHeight, 25);
    }

    /**
     * On success the result is 200×200 whatever the request; outWidth and outHeight only size the
     * fallback.
     */
    public Bitmap transform(Bitmap source, int outWidth, int outHeight, float radius) {
        Bitmap scaledBitmap;

        try {
            // Center crop
            int edge = Math.min(source.getWidth(), source.getHeight());
            // For a 400×300 source the edge is 300 and the crop starts at (50, 0).
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - edge) / 2, (source.getHeight() - edge) / 2, edge, edge);

            scaledBitmap = Bitmap.createScaledBitmap(cropped, 200, 200, true);
            // The bitmap calls can hand back the object they were given, so the crop is recycled
            // only when it is neither the source nor the result.
            if (cropped != source && cropped != scaledBitmap) {
                cropped.recycle();
            }

            RenderScript rs = RenderScript.create(mContext);

            Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            // The blurred pixels are written back into scaledBitmap, which is returned; the
            // RenderScript objects are released afterwards.
            output.copyTo(scaledBitmap);
            blur.destroy();
            input.destroy();
            output.destroy();
            rs.destroy();

        } catch (Exception e) {
            LogUtils.logException(e);
            // For a 320×480 request the fallback is 20×30.
            scaledBitmap = Bitmap.createScaledBitmap(source, outWidth / 16, outHeight / 16, true);
        }

        return scaledBitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so it must change whenever the output changes.
        return "GlideBlurTransform5";
    }

}
