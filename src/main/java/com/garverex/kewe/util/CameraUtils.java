/*
 * Wraps the legacy android.hardware.Camera API. It finds and opens a camera, works out the preview
 * and picture rotations from the sensor orientation and the screen rotation, and picks a preview
 * size by aspect ratio. It also copies or writes photos and videos into a Kewe folder under the
 * public Pictures or Movies directory, then asks the media scanner to index each new file so it
 * appears in the gallery.
 */
package com.garverex.kewe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The old Camera API (the chat camera) and saving pictures and videos to the public gallery.
 */
public class CameraUtils {

    private static final String GALLERY_FOLDER = "Kewe";
    private static final float RATIO_TOLERANCE = 0.05f;

    /**
     * A new empty JPEG file in the temporary directory for a capture.
     */
    public static File createTempFile() throws IOException {
        // Created in the system's default temporary directory; the time stamp plus the random part
        // File.createTempFile adds keep names apart.
        return File.createTempFile("IMG_" + timeStamp() + "_", ".jpg");
    }

    /**
     * The id of the front camera, or 0 (the back camera) when there is none.
     */
    public static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first front-facing id wins; one CameraInfo object is reused for each query.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Opens the camera, or gives null when it is missing or in use.
     */
    public static Camera getCameraInstance(int cameraId) {
        try {
            // Camera.open throws a RuntimeException when the camera is missing or cannot be
            // connected; that exception becomes null here.
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * Turns the preview so it shows upright for the current screen rotation.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so its rotation runs the other way. For example,
            // a sensor at 270 with the screen at 0 gives 360 - 270 = 90, and the outer % 360 turns
            // 360 into 0 when the sum is a multiple of 360.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Adding 360 keeps the value non-negative, since Java's % keeps the sign of the left
            // side: a sensor at 90 with the screen at 180 gives (90 - 180 + 360) % 360 = 270.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The rotation to store with captured pictures so they come out upright.
     */
    public static int getRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the screen rotation is added instead: a sensor at 270 with the
            // screen at 90 gives 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private static int getDisplayRotation(Context context) {
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The largest size with the given width/height ratio; if none has it, the one closest to it.
     */
    public static Camera.Size determineBestSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // A size matches when its ratio is within 0.05 of the target, as 1920x1080 (1.778) is
            // for 16:9. Among matches only a strictly larger area replaces the current best, so of
            // equal areas the first one listed stays.
            if (Math.abs((float) size.width / size.height - ratio) <= RATIO_TOLERANCE
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best == null) {
            // Fallback when nothing matches: the smallest ratio difference wins, and the first
            // size listed wins on ties.
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs((float) size.width / size.height - ratio)
                        < Math.abs((float) best.width / best.height - ratio)) {
                    best = size;
                }
            }
        }
        // null only when the list is empty.
        return best;
    }

    /**
     * Copies the picture into the public Pictures folder and adds it to the gallery.
     */
    public static void savePhotoToGallery(Context context, String path) {
        copyToGallery(context, new File(path), Environment.DIRECTORY_PICTURES, ".jpg");
    }

    public static void savePhotoToGallery(Context context, Bitmap bitmap) {
        File file = newGalleryFile(Environment.DIRECTORY_PICTURES, ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Same quality 90 as BitmapUtils.saveBitmapToFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.logException(e);
            return;
        }
        // The scanner is asked only after the file was fully written; a failed write returns
        // first.
        scan(context, file);
    }

    public static void saveVideoToGallery(Context context, String path) {
        copyToGallery(context, new File(path), Environment.DIRECTORY_MOVIES, ".mp4");
    }

    private static void copyToGallery(Context context, File source, String directory, String extension) {
        File file = newGalleryFile(directory, extension);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks, writing only as many bytes as each read returned.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.logException(e);
            return;
        }
        scan(context, file);
    }

    private static File newGalleryFile(String directory, String extension) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(directory), GALLERY_FOLDER);
        // The result is ignored, so an existing folder is simply reused.
        folder.mkdirs();
        // The VID_ prefix goes only with the Movies directory; all other directories get IMG_.
        return new File(folder, (Environment.DIRECTORY_MOVIES.equals(directory) ? "VID_" : "IMG_") + timeStamp() + extension);
    }

    private static void scan(Context context, File file) {
        // With null MIME types the scanner infers the type from the extension; no callback is
        // given, so the scan finishes in the background.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    private static String timeStamp() {
        // Locale.US keeps the digits ASCII whatever the device locale is; the milliseconds keep
        // two saves within one second apart.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
