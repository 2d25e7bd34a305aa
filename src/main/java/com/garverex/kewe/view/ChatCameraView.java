/*
 * Shows a live camera preview with a capture button and a front/back switch, and hands each
 * captured photo to a PictureCallback as a file. show opens camera 0 through initCamera and
 * attaches it to the ChatCameraPreview; hide and the switch button stop and release the camera
 * before it is dropped or reopened. initCamera sets rotation, focus and 4:3 preview and picture
 * sizes, and resizes the preview view to match. mCamera is null until show runs and after hide, so
 * the capture and switch buttons depend on show having been called first.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garverex.kewe.R;
import com.garverex.kewe.util.CameraUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ChatCameraView extends FrameLayout {

    private static final String TAG = "ChatCameraView";

    /**
     * Set by initCamera; released and nulled by hide and by the switch handler.
     */
    private Camera mCamera;
    private ChatCameraPreview mPreview;
    private PictureCallback mPictureCallback;

    /**
     * Must match the camera actually opened, because the switch button picks the next camera from
     * it.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Replaced on every tap of the capture button and read later when the camera delivers the JPEG
     * bytes.
     */
    private File mPictureFile;

    public ChatCameraView(Context context) {
        super(context);
        init();
    }

    public ChatCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_camera, this, true);

        mPreview = new ChatCameraPreview(getContext());

        FrameLayout previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
        previewLayout.addView(mPreview);

        ImageButton captureButton = (ImageButton) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The file exists before the capture starts so the asynchronous camera
                    // callback has somewhere to write; if creating it fails, no picture is taken.
                    mPictureFile = CameraUtils.createTempFile();

                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            try {
                                FileOutputStream fos = new FileOutputStream(mPictureFile);
                                try {
                                    fos.write(data);
                                } finally {
                                    fos.close();
                                }

                                // Reached only after the bytes are written and the stream closed;
                                // mPictureCallback must be set beforehand or this call fails.
                                mPictureCallback.onPictureTaken(mPictureFile);
                            } catch (FileNotFoundException e) {
                                Log.e(TAG, "File not found: " + e.getMessage());
                            } catch (IOException e) {
                                Log.e(TAG, "Error accessing file: " + e.getMessage());
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton cameraButton = (ImageButton) findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current camera has to be released before another one can be opened, and the
                // preview is detached so it stops using the released camera.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                mPreview.setCamera(null);

                // Switch between the back camera (id 0) and the front camera
                mCameraId = mCameraId == 0 ? CameraUtils.getFrontCameraId() : 0;
                initCamera(mCameraId);

                mPreview.setCamera(mCamera);
            }
        });

        // If the front camera id is also 0, the toggle would reopen the same camera, so the switch
        // button is hidden.
        int frontCameraId = CameraUtils.getFrontCameraId();
        if (frontCameraId == 0) {
            cameraButton.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Always starts with camera 0 and resets mCameraId to match.
        mCameraId = 0;
        // Reopening here pairs with hide releasing the camera, so show and hide can alternate.
        initCamera(mCameraId);
        mPreview.setCamera(mCamera);
    }

    private void initCamera(int cameraId) {
        mCamera = CameraUtils.getCameraInstance(cameraId);
        CameraUtils.setCameraDisplayOrientation(getContext(), cameraId, mCamera);

        Camera.Parameters p = mCamera.getParameters();
        p.setRotation(CameraUtils.getRotation(getContext(), cameraId));

        List<String> focusModes = p.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Preview and picture sizes are both chosen for 4:3 so the saved photo frames the same
        // area as the preview.
        final float aspectRatio = 4f / 3f;

        Camera.Size previewSize = CameraUtils.determineBestSize(p.getSupportedPreviewSizes(), aspectRatio);
        Camera.Size pictureSize = CameraUtils.determineBestSize(p.getSupportedPictureSizes(), aspectRatio);

        p.setPreviewSize(previewSize.width, previewSize.height);
        p.setPictureSize(pictureSize.width, pictureSize.height);

        setCameraPreviewSize(previewSize);

        // None of the changes made to p take effect until this call.
        mCamera.setParameters(p);
    }

    public void hide() {
        setVisibility(GONE);

        // Guarded because hide can run when no camera is open, such as before show or twice in a
        // row.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mPreview.setCamera(null);
        }
    }

    public void setPictureCallback(PictureCallback callback) {
        mPictureCallback = callback;
    }

    private void setCameraPreviewSize(Camera.Size size) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPreview.getLayoutParams();

        // Preview is in portrait, so the camera height maps to the screen width
        float widthScale = getResources().getDisplayMetrics().widthPixels / (float) size.height;
        // With a 1080-pixel-wide screen and a 1280x960 preview size, widthScale is 1080 / 960 =
        // 1.125, giving a view 1080 wide and 1440 tall.
        layoutParams.width = (int) (size.height * widthScale);
        layoutParams.height = (int) (size.width * widthScale);

        // Center the preview vertically within the camera area
        int height = getResources().getDimensionPixelSize(R.dimen.chat_camera_height);
        // A negative top margin shifts the oversized preview up by half its overflow: a 1440-pixel
        // preview in a 600-pixel area gets -(1440 - 600) / 2 = -420.
        layoutParams.topMargin = -(layoutParams.height - height) / 2;
        mPreview.setLayoutParams(layoutParams);
    }

    /**
     * Receives the file that now holds the captured picture, once the bytes have been written.
     */
    public interface PictureCallback {
        void onPictureTaken(File file);
    }
}
