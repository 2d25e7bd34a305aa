/*
 * Wraps a recording camera GL view and a focus indicator in one frame and drives photo capture,
 * video recording, pinch zoom and tap-to-focus. Camera callbacks hand their results to the main
 * looper, and the registered CameraListener receives the captured file, the recording start and
 * stop, and the elapsed recording time. A recording is limited by a linear animator, which stops
 * it when its time runs out. onResume rebuilds the views after release, and onPause stops the
 * camera and releases the GL view. Captured files go to temporary files named with a timestamp.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.other.SimpleAnimatorListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class StoryCameraContainerView extends FrameLayout {


    private static final String TAG = "StoryCameraControlView";
    CameraRecordGLSurfaceView mCameraView;
    CameraFocusView mFocusView;
    private CameraListener mCameraListener;
    private ValueAnimator mRecordingAnimator;
    private Handler mUiHandler;
    private int mMaxZoom;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Pinch zoom factor kept between 1 and 2; a factor of 1 maps to zoom 0 and a factor of 2 maps
     * to the camera's maximum zoom.
     */
    private float mScale = 1.0f;
    private MediaRecorder mMediaRecorder;
    private File mVideoOutputFile;
    private String mCurrentConfig;
    /**
     * Set true on the main thread only after recording starts successfully, and cleared at the
     * start of stopRecording; the timer's end listener reads it to decide whether to stop.
     */
    private boolean mRecording;
    /**
     * Maximum recording length in milliseconds, 15 seconds; it is also the animator's end value,
     * so each animated value equals the elapsed time.
     */
    private static final int RECORDING_DURATION = 15000;

    public StoryCameraContainerView(Context context) {
        super(context);
        init();
    }

    public StoryCameraContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        mUiHandler = new Handler(Looper.getMainLooper());

        mCameraView = new CameraRecordGLSurfaceView(getContext(), null);
        // The picture size and the recording size are both 9:16, and setPreviewSize later uses the
        // same 540x960 ratio.
        mCameraView.setPictureSize(720, 1280, true);
        mCameraView.presetRecordingSize(540, 960);
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);
        // The max zoom is read once the camera exists; the layout change is posted to the main
        // looper so that it runs on the UI thread whichever thread delivers this callback.
        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(boolean success) {
                Log.d(TAG, "createOver " + success);
                CameraInstance instance = mCameraView.cameraInstance();
                instance.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                Camera.Parameters params = instance.getParams();
                // Without parameters mMaxZoom keeps its earlier value, 0 at first, so pinch and
                // slider zoom both compute zoom 0.
                if (params != null) {
                    mMaxZoom = params.getMaxZoom();
                }
                Log.d(TAG, "maxZoom = " + mMaxZoom);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPreviewSize(mCameraView, 540, 960);
                    }
                });
            }
        });
        addView(mCameraView);

        mFocusView = new CameraFocusView(getContext());
        // The start stroke width is added to the focus size so the indicator's stroke fits inside
        // the view.
        int size = getResources().getDimensionPixelSize(R.dimen.focus_size) +
                getResources().getDimensionPixelSize(R.dimen.focus_stroke_width_start);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        mFocusView.setLayoutParams(params);
        addView(mFocusView);

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor accumulates across events and is then clamped; e.g. with mScale 1.5
                // and mMaxZoom 60, zoom is 30, and a further factor of 1.5 gives 2.25, clamped to
                // 2 and zoom 60.
                float scale = mScale * detector.getScaleFactor();
                mScale = Math.max(Math.min(scale, 2.0f), 1.0f);
                Log.d(TAG, "onScale: " + detector.getScaleFactor());
                mCameraView.setZoom((int) ((mScale - 1.0f) * mMaxZoom));
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        mCameraView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mScaleGestureDetector.onTouchEvent(event);
            }
        });
        mScale = 1.0f;
    }


    /**
     * Takes a fraction from 0 to 1 of the maximum zoom, e.g. 0.5 with max 60 gives 30; it leaves
     * mScale unchanged, so the next pinch continues from the earlier pinch factor.
     */
    public void setZoomScale(float percent) {
        mCameraView.setZoom((int) (percent * mMaxZoom));
    }


    /**
     * The mode is applied only when the camera lists it among its supported flash modes; otherwise
     * the call does nothing.
     */
    public void setFlashMode(String flashMode) {
        List<String> flashModes = CameraInstance.getInstance().getParams().getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            mCameraView.setFlashLightMode(flashMode);
        }
    }

    public void flipCamera() {
        mCameraView.switchCamera();
    }

    public boolean isCameraBackForward() {
        return mCameraView.isCameraBackForward();
    }

    public void focus(MotionEvent event) {

        // The tap is normalized to the camera view's size, so a tap at 270,480 on a 540x960 view
        // focuses at 0.5,0.5.
        final float x = event.getX() / mCameraView.getWidth();
        final float y = event.getY() / mCameraView.getHeight();

        mCameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.e(TAG, String.format("Focus OK, pos: %g, %g", x, y));
                } else {
                    Log.e(TAG, String.format("Focus failed, pos: %g, %g", x, y));
                }
                // Once this focus attempt ends, whether it succeeded or failed, continuous picture
                // focus is restored.
                mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        });

        showFocusView(event.getX(), event.getY());
    }

    private void showFocusView(float x, float y) {
        // Offsetting by half the indicator's size centers it on the touch point.
        mFocusView.setTranslationX(x - mFocusView.getWidth() / 2);
        mFocusView.setTranslationY(y - mFocusView.getHeight() / 2);
        mFocusView.show();
    }

    public void takePicture() {

        mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(final Bitmap bmp) {

                // The preview stays stopped after capture; the listener is called on the main
                // thread, with a null size, only when both the bitmap and its file exist, and the
                // bitmap is recycled once it is saved.
                mCameraView.stopPreview();

                if (bmp != null) {
                    final File file = getOutputMediaFile(Story.Type.image);
                    if (file == null) {
                        bmp.recycle();
                        return;
                    }

                    ImageUtil.saveBitmap(bmp, file.getAbsolutePath());
                    bmp.recycle();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraListener.onPhotoCapture(file, null);
                        }
                    });
                }
            }
        }, null, mCurrentConfig, 1.0f, true);
    }

    public void startRecording() {

        // The GL clear color becomes a 30 percent red while recording and goes back to transparent
        // if no output file can be made.
        mCameraView.setClearColor(1f, 0f, 0f, 0.3f);

        mVideoOutputFile = getOutputMediaFile(Story.Type.video);
        if (mVideoOutputFile == null) {
            mCameraView.setClearColor(0f, 0f, 0f, 0f);
            return;
        }
        mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        mCameraView.startRecording(mVideoOutputFile.getAbsolutePath(),
                new CameraRecordGLSurfaceView.StartRecordingCallback() {
                    @Override
                    public void startRecordingOver(final boolean success) {
                        Log.d(TAG, "startRecordingOver " + success);
                        // The recording flag, the timer and the listener are touched only on
                        // success, and only on the main thread.
                        if (success) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecording = true;
                                    startRecordingTimer();
                                    mCameraListener.onRecordingStart();
                                }
                            });
                        }

                    }
                });
    }


    public void stopRecording() {
        // The flag is cleared before the timer is cancelled; cancelling ends the animator, and its
        // end listener then sees false and does not call stopRecording a second time.
        mRecording = false;
        stopRecordingTimer();
        mCameraView.setClearColor(0f, 0f, 0f, 0f);

        mCameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
            @Override
            public void endRecordingOK() {
                Log.i(TAG, "End recording OK");
                mCameraView.stopPreview();
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraListener.onRecordingStop(mVideoOutputFile, null);
                    }
                });
            }
        });
    }

    private void startRecordingTimer() {
        // The animator runs linearly from 0 to 15000 over 15000 ms, so onTimeElapsed receives
        // elapsed milliseconds, e.g. about 7500 halfway through.
        mRecordingAnimator = ValueAnimator.ofInt(RECORDING_DURATION);
        mRecordingAnimator.setDuration(RECORDING_DURATION);
        mRecordingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mCameraListener.onTimeElapsed(value);
            }
        });

        mRecordingAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the time runs out during a recording, the recording is stopped
                // automatically.
                if (mRecording) {
                    stopRecording();
                }
            }
        });
        mRecordingAnimator.setInterpolator(new LinearInterpolator());
        mRecordingAnimator.start();
    }


    private void stopRecordingTimer() {
        mRecordingAnimator.cancel();
        mRecordingAnimator = null;
    }

    public void onResume() {

        // A null camera view means release ran, so init builds and adds both views again.
        if (mCameraView == null) {
            init();
        }
        mCameraView.onResume();
        Log.d(TAG, "previewing?" + mCameraView.cameraInstance().isPreviewing());
        mCameraView.resumePreview();
    }

    public void onPause() {

        // The shared camera instance is stopped first, then preview, GL resources and the surface
        // view are paused in that order.
        CameraInstance.getInstance().stopCamera();

        mCameraView.stopPreview();
        mCameraView.release(null);
        mCameraView.onPause();
    }

    public void release() {
        removeView(mCameraView);
        removeView(mFocusView);
        // Only the camera view is set to null, which is what makes onResume rebuild the views.
        mCameraView = null;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Creates a temporary .jpg or .mp4 file with an IMG_ or VID_ timestamp prefix, and returns
     * null when creation throws or for any other type.
     */
    private static File getOutputMediaFile(Story.Type type) {
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        try {
            if (type == Story.Type.image) {
                String prefix = "IMG_" + timeStamp;
                mediaFile = File.createTempFile(prefix, ".jpg");
            } else if (type == Story.Type.video) {
                String prefix = "VID_" + timeStamp;
                mediaFile = File.createTempFile(prefix, ".mp4");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    /**
     * Scales the given view to cover the whole screen at the w:h ratio and crops the overflow
     * evenly; e.g. on a 1080x2340 screen, 540x960 (0.5625) is wider than 0.4615, so the view
     * becomes 1316x2340 with a left margin of -118.
     */
    private void setPreviewSize(View mCameraContainer, int w, int h) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        float widthPercent = screenWidth;
        float heightPercent = screenHeight;
        float desiredAspectRatio = (float) w / h;
        float deviceAspectRatio = widthPercent / heightPercent;

        if (desiredAspectRatio > deviceAspectRatio) {
            w = (int) (heightPercent * (desiredAspectRatio));
            h = screenHeight;
        } else {
            w = screenWidth;
            h = (int) (widthPercent / desiredAspectRatio);
        }

        Log.d(TAG, "screen size:" + metrics.widthPixels + "x" + metrics.heightPixels);
        Log.d(TAG, "setPreviewSize " + w + "x" + h);
        LayoutParams params = new LayoutParams(w, h);
        params.setMargins(-(w - screenWidth) / 2, -(h - screenHeight) / 2, 0, 0);
        mCameraContainer.setLayoutParams(params);
    }

    public void setCameraListener(CameraListener mCameraListener) {
        this.mCameraListener = mCameraListener;
    }

    public interface CameraListener {

        void onPhotoCapture(File file, Camera.Size size);

        void onRecordingStart();

        void onRecordingStop(File file, Camera.Size size);

        void onRecordingCancel();

        /**
         * Called on every animator frame with the elapsed recording time in milliseconds.
         */
        void onTimeElapsed(int milli);
    }
}
