// Stand-in for CameraInstance of the wysaid camera library (org.wysaid, served by no registry): the
// shared camera device. No camera is ever opened here, so it has no parameters and is not
// previewing.
package org.wysaid.camera;

import android.hardware.Camera;

public class CameraInstance {
    private static CameraInstance sInstance;

    public static synchronized CameraInstance getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInstance();
        }
        return sInstance;
    }

    /** Null while no camera is open, which is always. */
    public Camera.Parameters getParams() {
        return null;
    }

    public void setFocusMode(String focusMode) {
    }

    public void stopCamera() {
    }

    public boolean isPreviewing() {
        return false;
    }
}
