/*
 * Loads pictures from content Uris or files at a reduced size, reads their EXIF orientation and
 * GPS position, and rotates, centre-crops and saves bitmaps. Both decoders share
 * calculateInSampleSize. Both EXIF readers go through readExif, which picks a path-based or a
 * stream-based ExifInterface depending on the Uri scheme and the platform level.
 * createPlaylistCover loads four pictures through Glide and tiles them into one square bitmap.
 */
package com.garverex.kewe.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, EXIF rotation and location, cropping and saving of pictures. Failures are logged and
 * give null (or 0 degrees), so callers need no try blocks.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Decodes the picture at a power-of-two reduction that still covers the requested size.
     */
    public static Bitmap decodeSampledBitmapFromUri(ContentResolver resolver, Uri uri, int reqWidth, int reqHeight) {
        // Two passes need two separate streams, because the first decode consumes the stream it
        // reads.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated, so the size is known before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Must be false again, or the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * The same two-step decode as for a Uri, but from a path and with no catch;
     * BitmapFactory.decodeFile gives null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the factor while one more halving still leaves both sides at least the requested
        // size. For example, 4000x3000 with a request of 1000x750 goes 1 -> 2 -> 4 and stops
        // because 4000/8 = 500 is under 1000, so the picture decodes at 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. The Uri may be a
     * content:// or file:// Uri or a plain path.
     */
    public static int getRotationFromExif(Context context, Uri uri) {
        ExifInterface exif = readExif(context, uri);
        return exif != null ? getRotation(exif) : 0;
    }

    public static int getRotationFromExif(String path) {
        try {
            return getRotation(new ExifInterface(path));
        } catch (IOException e) {
            LogUtils.logException(e);
            return 0;
        }
    }

    private static int getRotation(ExifInterface exif) {
        // Mirrored and transposed orientations, and a missing tag, all fall to 0, so only pure
        // rotations are reported.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Where the photo was taken, from its EXIF GPS tags, or null.
     */
    public static Location getLocationFromExif(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        return getLocation(readExif(context, uri));
    }

    public static Location getLocationFromExif(Context context, String path) {
        if (path == null) {
            return null;
        }
        // A plain path has no scheme, so Uri.parse sends readExif to its file branch, which opens
        // uri.getPath().
        return getLocation(readExif(context, Uri.parse(path)));
    }

    private static Location getLocation(ExifInterface exif) {
        float[] latLong = new float[2];
        // getLatLong returns false when the GPS tags are missing or cannot be parsed.
        if (exif == null || !exif.getLatLong(latLong)) {
            return null;
        }
        Location location = new Location("exif");
        location.setLatitude(latLong[0]);
        location.setLongitude(latLong[1]);
        return location;
    }

    private static ExifInterface readExif(Context context, Uri uri) {
        try {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // Below Android N, ExifInterface has no stream constructor, so the content Uri is
                // resolved to a file path through FileUtils; a Uri without a DATA path gives null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String path = FileUtils.getRealPathFromURI(context, uri);
                    return path != null ? new ExifInterface(path) : null;
                }
                // From N on, the stream constructor is used, which also works for Uris that have
                // no file path; openInputStream may return null.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return in != null ? new ExifInterface(in) : null;
                }
            }
            // file:// Uris and plain paths.
            return uri.getPath() != null ? new ExifInterface(uri.getPath()) : null;
        } catch (IOException | SecurityException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * Rotates clockwise by the given degrees; returns the same bitmap for 0.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A null bitmap or 0 degrees passes through unchanged, so the value of getRotationFromExif
        // can be passed straight in.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a new filtered bitmap, with width and height swapped for 90 or 270; the input
        // bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to cover width x height and cuts off what sticks out on either side, as a
     * centre crop does.
     */
    public static Bitmap cropImageBitmap(Bitmap bitmap, int width, int height) {
        // Taking the larger factor makes the scaled picture cover both sides: 400x200 into 100x100
        // gives max(0.25, 0.5) = 0.5, so the image becomes 200x100.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled picture: in that example the x offset is (100 - 200) / 2 = -50, so 50
        // pixels are cut off on the left and 50 on the right.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        save(bitmap, file, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
    }

    public static void saveBitmapToPngFile(Bitmap bitmap, File file) {
        save(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // try-with-resources closes the stream whether compress returns or throws; an IOException
        // is only logged and the method returns normally.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A size x size cover made of four covers in a 2 x 2 grid (first row: 1, 2; second: 3, 4).
     * Loads the pictures, so it must run off the main thread. A cover that fails to load leaves
     * its quarter empty.
     */
    public static Bitmap createPlaylistCover(Context context, int size, String url1, String url2, String url3, String url4) {
        // With an odd size, the integer half leaves the last column and row uncovered: 101 gives
        // quarters of 50 and a one-pixel transparent edge.
        int half = size / 2;
        Bitmap cover = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        String[] urls = {url1, url2, url3, url4};
        for (int i = 0; i < urls.length; i++) {
            FutureTarget<Bitmap> target = null;
            try {
                // get() blocks until Glide has loaded and centre-cropped the picture to half x
                // half, or throws; any failure is logged and the loop goes on to the next quarter.
                target = Glide.with(context).load(urls[i]).asBitmap().centerCrop().into(half, half);
                Bitmap part = target.get();
                // Index i maps to column i % 2 and row i / 2: 0 is top-left, 1 top-right, 2
                // bottom-left and 3 bottom-right.
                canvas.drawBitmap(part, null, new Rect((i % 2) * half, (i / 2) * half, (i % 2 + 1) * half, (i / 2 + 1) * half), new Paint(Paint.FILTER_BITMAP_FLAG));
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                // Releases Glide's request and its resources once the pixels are drawn into the
                // cover; this also runs after a failed load.
                if (target != null) {
                    target.clear();
                }
            }
        }
        return cover;
    }
}
