// Stand-in for ImageUtil of the wysaid camera library: saves a bitmap as a JPEG file.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /** Returns the file name, or null when the file could not be written. */
    public static String saveBitmap(Bitmap bmp, String filename) {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return filename;
        } catch (IOException e) {
            Log.e("ImageUtil", "saveBitmap failed: " + filename, e);
            return null;
        }
    }
}
