// Stand-in for CameraGLSurfaceView of the wysaid camera library (org.wysaid, served by no registry):
// a camera preview view. No camera is opened, so no frame ever arrives: the view is never told its
// camera was created, a picture taken comes back null, and the camera settings have nothing to act
// on; only the choice of front or back camera is kept.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends GLSurfaceView {

    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private boolean mIsCameraBackForward = true;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
    }

    public void presetRecordingSize(int width, int height) {
    }

    public void setZoom(int zoom) {
    }

    public void setFlashLightMode(String mode) {
    }

    public void switchCamera() {
        mIsCameraBackForward = !mIsCameraBackForward;
    }

    public boolean isCameraBackForward() {
        return mIsCameraBackForward;
    }

    /** With no camera open there is nothing to focus, and the callback is not called. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
    }

    public void takePicture(TakePictureCallback photoCallback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        photoCallback.takePictureOK(null);
    }

    public void setClearColor(float r, float g, float b, float a) {
    }

    public void stopPreview() {
    }

    public void resumePreview() {
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    /** No renderer runs, so there is no GL thread to resume or pause. */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
