/*
 * Owns one android.hardware.Camera and a full-size SurfaceView child. onResume opens the camera
 * facing the current direction, and onPause cancels any recording and releases it. The surface
 * callbacks start and stop the preview, so it runs only while both the camera and the surface
 * exist. Pinches reach a gesture detector through onTouchEvent and become zoom, and the caller
 * passes touch events to focus. Photos and clips go to temporary files and are handed to the
 * CameraListener. Recording unlocks the camera to a MediaRecorder, a 15 s animator reports elapsed
 * time and ends the clip, and releaseRecorder locks the camera again.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.garverex.kewe.other.SimpleAnimatorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Camera viewfinder on android.hardware.Camera: preview, stills, 15 s video clips, flash, flip,
 * pinch zoom and tap to focus. Listener callbacks come on the main thread.
 */
public class StoryCameraKitContainerView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "StoryCameraKitView";
    /**
     * Clip length limit in milliseconds, used both as the timer's duration and as its end value.
     */
    private static final int RECORDING_DURATION = 15000;

    private SurfaceView mSurfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed, so openCamera can start the preview when
     * the surface came first.
     */
    private boolean mSurfaceReady;
    private Camera mCamera;
    /**
     * Index of the open camera, needed for the CamcorderProfile; -1 when no camera faces the
     * wanted way.
     */
    private int mCameraId = -1;
    /**
     * True for the back camera; flipCamera toggles it even when no camera is open, so the next
     * open uses the new side.
     */
    private boolean mBackForward = true;
    /**
     * Remembered across camera reopenings and reapplied in openCamera.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Pinch accumulator between 1 and 2, reset to 1 whenever a camera opens.
     */
    private float mScale = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;
    private CameraListener mCameraListener;

    private MediaRecorder mMediaRecorder;
    private File mVideoFile;
    private boolean mRecording;
    private ValueAnimator mRecordingAnimator;

    public StoryCameraKitContainerView(Context context) {
        super(context);
        init();
    }

    public StoryCameraKitContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Pinch scale 1..2 maps onto the camera's zoom range.
                        mScale = Math.max(Math.min(mScale * detector.getScaleFactor(), 2.0f), 1.0f);
                        // Taking off 1 gives the 0..1 fraction setZoomScale expects; e.g. an
                        // accumulated 1.5 gives half the maximum zoom.
                        setZoomScale(mScale - 1.0f);
                        return true;
                    }
                });
    }

    public void setCameraListener(CameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        // The clip is discarded and the camera locked again before it is released.
        if (mRecording) {
            cancelRecording();
        }
        releaseCamera();
    }

    private void openCamera() {
        // Already open, so a repeated onResume does nothing.
        if (mCamera != null) return;
        int facing = mBackForward ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Picks the first camera index with the wanted facing.
        mCameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCameraId = i;
                break;
            }
        }
        // With no match, mCamera stays null, the methods that use the camera return early, and
        // onCameraOpened is not called.
        if (mCameraId < 0) {
            Log.w(TAG, "no camera facing " + facing);
            return;
        }
        try {
            // Camera.open throws RuntimeException when the camera is in use or unavailable; the
            // view then stays without a camera and no listener is told.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera open failed", e);
            return;
        }
        // Fixed 90-degree rotation of the preview display, the same for both cameras.
        mCamera.setDisplayOrientation(90);
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous picture focus is set only where supported; otherwise the camera keeps its
        // default mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(params);
        // Reapplies the remembered flash mode to the new camera; it is skipped if this camera
        // lacks that mode.
        setFlashMode(mFlashMode);
        mScale = 1.0f;
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (mSurfaceReady) {
            startPreview();
        }
        if (mCameraListener != null) {
            mCameraListener.onCameraOpened();
        }
    }

    private void releaseCamera() {
        // After this, openCamera can run again, because its early return checks mCamera.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera == null) return;
        try {
            // Binds the surface each time, because each newly opened Camera needs a display before
            // startPreview.
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed bind is only logged, and the preview stays off.
            Log.w(TAG, "preview failed", e);
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // startPreview does nothing if no camera is open yet; openCamera then starts it.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The preview stops while the surface is gone, but the camera stays open.
        stopPreview();
    }

    public void takePicture() {
        if (mCamera == null) return;
        if (mCameraListener != null) {
            // Called before the capture is requested; the photo arrives later in onPictureTaken.
            mCameraListener.beforePhotoCapture();
        }
        // Read before the asynchronous capture and passed to the listener with the file.
        final Camera.Size size = mCamera.getParameters().getPictureSize();
        // Only the JPEG callback is given, with no shutter or raw callback.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = getOutputMediaFile(".jpg");
                // If there is no temp file or no data, the photo is dropped without a listener
                // call.
                if (file == null || data == null) return;
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A write failure is logged and onPhotoCapture is not called.
                    Log.w(TAG, "picture not saved", e);
                    return;
                }
                if (mCameraListener != null) {
                    mCameraListener.onPhotoCapture(file, size);
                }
            }
        });
    }

    public void flipCamera() {
        // The direction flips even with no open camera, so the next onResume opens the other side.
        mBackForward = !mBackForward;
        if (mCamera != null) {
            // Released first, since openCamera returns early while mCamera is set.
            releaseCamera();
            openCamera();
        }
    }

    public boolean isCameraBackForward() {
        return mBackForward;
    }

    /**
     * Takes a Camera.Parameters flash mode ("off", "auto", "on"); unsupported modes are kept for
     * the next camera but not applied.
     */
    public void setFlashMode(String flashMode) {
        // Stored before the null check, so the choice survives while no camera is open.
        mFlashMode = flashMode;
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // The supported list is null when the camera has no flash; the mode is then not applied.
        if (flashModes != null && flashModes.contains(flashMode)) {
            params.setFlashMode(flashMode);
            mCamera.setParameters(params);
        }
    }

    /**
     * percent is a fraction 0..1 of the maximum zoom.
     */
    public void setZoomScale(float percent) {
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            // Clamped to 0..1, then truncated; e.g. 0.5 with a maximum zoom of 30 gives zoom index
            // 15.
            float clamped = Math.max(0f, Math.min(percent, 1f));
            params.setZoom((int) (clamped * params.getMaxZoom()));
            mCamera.setParameters(params);
        }
    }

    public void resetZoomScale() {
        // Also resets the pinch accumulator, so the next pinch starts from no zoom.
        mScale = 1.0f;
        setZoomScale(0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinches are handled here; a tap reaches focus only if the caller passes the event
        // on.
        return mScaleGestureDetector.onTouchEvent(event);
    }

    /**
     * Focuses on the touched point, then goes back to continuous focus.
     */
    public void focus(MotionEvent event) {
        // A zero size cannot be mapped into camera area coordinates.
        if (mCamera == null || getWidth() == 0 || getHeight() == 0) return;
        Camera.Parameters params = mCamera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // Camera areas run from -1000 to 1000 on both axes.
            int x = (int) (event.getX() / getWidth() * 2000) - 1000;
            int y = (int) (event.getY() / getHeight() * 2000) - 1000;
            // A 200-unit square around the tap, clipped to the area bounds; e.g. x -950 gives left
            // -1000 and right -850.
            Rect rect = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                    Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            // 1000 is the highest weight an area may carry.
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            mCamera.setParameters(params);
        }
        // Cancels any running autofocus before starting a new one.
        mCamera.cancelAutoFocus();
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Cancelling after the result lets the camera return to continuous focus when that
                // mode is set.
                camera.cancelAutoFocus();
            }
        });
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void startRecording() {
        // Ignored when there is no camera or a recording is already running.
        if (mCamera == null || mRecording) return;
        mVideoFile = getOutputMediaFile(".mp4");
        if (mVideoFile == null) return;
        // MediaRecorder can use the camera only once it is unlocked; releaseRecorder locks it
        // again.
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The setters follow MediaRecorder's required order: sources before profile and output
            // file, and all before prepare and start.
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH));
            mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            // Stored in the file as rotation metadata; the frames themselves are not rotated.
            mMediaRecorder.setOrientationHint(mBackForward ? 90 : 270);
            mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording failed", e);
            // Any setup failure releases the recorder, locks the camera and reports a cancel, with
            // no onRecordingStart; mRecording stays false.
            releaseRecorder();
            if (mCameraListener != null) {
                mCameraListener.onRecordingCancel();
            }
            return;
        }
        // Set only after start succeeds, so stopRecording and cancelRecording always find a
        // recorder.
        mRecording = true;
        startRecordingTimer();
        if (mCameraListener != null) {
            mCameraListener.onRecordingStart();
        }
    }

    public void stopRecording() {
        if (!mRecording) return;
        // Cleared before the timer is cancelled, because cancel triggers the timer's end listener,
        // which checks mRecording.
        mRecording = false;
        stopRecordingTimer();
        boolean saved = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no frame was recorded.
            saved = false;
        }
        // Locks the camera again before mCamera is read below.
        releaseRecorder();
        if (!saved) {
            // A clip with no frames is deleted and reported as a cancel, not a stop.
            mVideoFile.delete();
            if (mCameraListener != null) {
                mCameraListener.onRecordingCancel();
            }
            return;
        }
        // Reports the preview size, or null when no camera is open.
        Camera.Size size = mCamera != null ? mCamera.getParameters().getPreviewSize() : null;
        // The preview stays stopped after a saved clip until startPreview is called.
        stopPreview();
        if (mCameraListener != null) {
            // isMirror is true for the front camera.
            mCameraListener.onRecordingStop(mVideoFile, size, !mBackForward);
        }
    }

    private void cancelRecording() {
        mRecording = false;
        stopRecordingTimer();
        try {
            // stop throws if nothing was recorded; the clip is discarded either way, so the error
            // is ignored.
            mMediaRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        releaseRecorder();
        mVideoFile.delete();
        if (mCameraListener != null) {
            mCameraListener.onRecordingCancel();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // The camera lock below runs even when there is no recorder.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    private void startRecordingTimer() {
        // Values equal the elapsed milliseconds; at the end the clip stops by itself.
        mRecordingAnimator = ValueAnimator.ofInt(RECORDING_DURATION);
        mRecordingAnimator.setDuration(RECORDING_DURATION);
        mRecordingAnimator.setInterpolator(new LinearInterpolator());
        mRecordingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mCameraListener != null) {
                    // Called on each animation frame, not once per millisecond, with values from 0
                    // to 15000.
                    mCameraListener.onTimeElapsed((int) animation.getAnimatedValue());
                }
            }
        });
        mRecordingAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also fires on cancel, but stopRecording and cancelRecording
                // clear mRecording first, so only the natural end at 15 s stops the clip here.
                if (mRecording) {
                    stopRecording();
                }
            }
        });
        mRecordingAnimator.start();
    }

    private void stopRecordingTimer() {
        if (mRecordingAnimator != null) {
            ValueAnimator animator = mRecordingAnimator;
            mRecordingAnimator = null;
            animator.cancel();
        }
    }

    private static File getOutputMediaFile(String suffix) {
        try {
            // Creates the file in the JVM's default temp directory, with prefix IMG_ or VID_
            // chosen by suffix; a failure returns null, which both callers check.
            return File.createTempFile(suffix.equals(".jpg") ? "IMG_" : "VID_", suffix);
        } catch (IOException e) {
            Log.w(TAG, "no temp file", e);
            return null;
        }
    }

    /**
     * onRecordingStart follows only a successful start, and each started recording then ends with
     * exactly one onRecordingStop or onRecordingCancel.
     */
    public interface CameraListener {

        void onCameraOpened();

        void beforePhotoCapture();

        void onPhotoCapture(File file, Camera.Size size);

        void onRecordingStart();

        void onRecordingStop(File file, Camera.Size size, boolean isMirror);

        void onRecordingCancel();

        void onTimeElapsed(int msElapsed);
    }
}
