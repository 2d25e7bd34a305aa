package com.garverex.kewe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Blurs a picture off the main thread (for backgrounds behind music screens) and hands the result
 * back on the main thread. The blur is done in Java: three box blurs, close to a Gaussian.
 */
public class BlurUtils {

    private static final int SIZE = 200;
    private static final int RADIUS = 8;
    private static final int PASSES = 3;

    public interface BlurListener {
        void onBlur(Bitmap bitmap);
    }

    /**
     * A null bitmap gives a null result.
     */
    public static void blur(Context context, Bitmap bitmap, final BlurListener listener) {
        // The small copy is made at once, because the caller's bitmap may be recycled after this
        // call returns.
        final Bitmap small = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, SIZE,
                Math.max(1, SIZE * bitmap.getHeight() / bitmap.getWidth()), true);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return small == null ? null : blur(small);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                listener.onBlur(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap blur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with RADIUS neighbours on each side along lines of the given length.
     * step is the distance between pixels along a line, lineStep between the starts of lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int leaving = in[start + clamp(i - RADIUS, length) * step];
                int entering = in[start + clamp(i + RADIUS + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
