/*
 * Full-screen photo picker that returns one image Uri to its caller, from a fresh capture or from
 * the camera roll sheet. onCreate binds the views and wires the buttons. onResume and onPause
 * start and pause the preview through initCamera and pauseCamera. initCamera proceeds only once
 * camera, storage and audio permissions are granted, and then also adds the camera roll fragment.
 * mPermissionsDenied, cleared in onStart and set in onRequestPermissionsResult, stops the
 * permission prompt from reopening on every resume. Both result paths set RESULT_OK with the Uri
 * as intent data, then finish.
 */
package com.garverex.kewe.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.fragment.story.StoryCameraRollFragment;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.story.StoryCameraKitContainerView;
import com.garverex.kewe.view.story.StoryCaptureButton;

import java.io.File;

public class CameraActivity extends AppCompatActivity implements StoryCameraRollFragment.StoryCameraRollListener {

    private static final int REQUEST_PERMISSIONS = 10;

    public static final String EXTRA_OUTPUT = "output";

    /**
     * ButterKnife.bind in onCreate fills these fields from the layout; they must not be private
     * for the generated binder to set them.
     */
    @BindView(R.id.camera)
    StoryCameraKitContainerView mCameraView;
    @BindView(R.id.view_capture)
    StoryCaptureButton mCaptureView;
    @BindView(R.id.btn_close)
    View mCloseButton;
    @BindView(R.id.btn_camera_gallery)
    View mGalleryButton;
    @BindView(R.id.camera_roll_container)
    FrameLayout mCameraRollContainer;
    @BindView(R.id.btn_camera)
    View mCameraFlipButton;
    @BindView(R.id.btn_camera_image)
    ImageView mCameraFlipButtonImage;
    @BindView(R.id.btn_flash)
    ImageView mFlashButton;
    @BindView(R.id.bg)
    FrameLayout mBackground;

    /**
     * Declaration order is the tap cycle: OFF, AUTO, ON.
     */
    private enum FlashMode { OFF, AUTO, ON }
    /**
     * Starts OFF; the camera view is given a flash mode only after the flash button is tapped.
     */
    private FlashMode mFlashMode = FlashMode.OFF;

    /**
     * True once a permission request came back with a denial; initCamera then stops asking until
     * onStart clears it.
     */
    private boolean mPermissionsDenied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Binding must come after setContentView and before the init calls, which all use bound
        // views.
        ButterKnife.bind(this);

        // Hides the status bar while the camera is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        initCameraView();
        initCaptureView();
        initGalleryButton();
        initCloseButton();
        initCameraFlipButton();
        initFlashButton();
    }

    /**
     * A user who comes back, e.g. from the settings, is asked again after a denial.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPermissionsDenied = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-checks the permissions and restarts the preview that onPause paused.
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCamera();
    }

    /**
     * Re-checks all four permissions. If any was denied, they are not requested again. A cancelled
     * request (empty results) is not answered with another one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    mPermissionsDenied = true;
                }
            }
            // With all permissions granted, the preview and camera roll start here without waiting
            // for the next resume.
            initCamera();
        }
    }

    @Override
    public void onGalleryPhotoSelected(GalleryPhoto photo) {
        // The caller gets RESULT_OK with the picked photo's Uri as the intent data.
        closeCameraRoll();

        Uri uri = photo.getUri();

        Intent output = new Intent();
        output.setData(uri);
        setResult(Activity.RESULT_OK, output);
        finish();
    }

    @Override
    public void exitCameraRoll() {
        closeCameraRoll();
    }

    private void initCameraView() {
        mCameraView.setCameraListener(new StoryCameraKitContainerView.CameraListener() {
            @Override
            public void onCameraOpened() {

            }

            @Override
            public void beforePhotoCapture() {

            }

            @Override
            public void onPhotoCapture(File file, Camera.Size frameSize) {
                // A captured photo is returned as a file Uri in the result data, the same way as a
                // gallery pick.
                Uri uri = Uri.fromFile(file);

                Intent output = new Intent();
                output.setData(uri);
                setResult(Activity.RESULT_OK, output);
                finish();
            }

            @Override
            public void onRecordingStart() {

            }

            @Override
            public void onRecordingStop(File videoFile, Camera.Size frameSize, boolean isMirror) {

            }

            @Override
            public void onRecordingCancel() {

            }

            @Override
            public void onTimeElapsed(int msElapsed) {

            }
        });
    }

    private void initCaptureView() {
        // Photo only: video is turned off on the capture button, and a tap takes a picture.
        mCaptureView.setVideoEnabled(false);
        mCaptureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.takePicture();
            }
        });
    }

    private void initGalleryButton() {
        mGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraRoll();
            }
        });
    }

    private void initCloseButton() {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initCameraFlipButton() {
        mCameraFlipButtonImage.setBackgroundResource(R.drawable.anim_btn_camera_front);
        mCameraFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.flipCamera();

                // Clearing the background first drops the old AnimationDrawable before the new one
                // is set.
                mCameraFlipButtonImage.setBackgroundResource(0);

                // Picks the animation for the direction the camera faces after the flip.
                int animId = mCameraView.isCameraBackForward() ?
                        R.drawable.anim_btn_camera_back :
                        R.drawable.anim_btn_camera_front;

                mCameraFlipButtonImage.setBackgroundResource(animId);

                AnimationDrawable animationDrawable = (AnimationDrawable) mCameraFlipButtonImage.getBackground();
                // AnimationDrawable.start does nothing while it is already running, so stopping
                // and rewinding to frame 0 makes it replay on every tap.
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable.start();
            }
        });
    }

    private void initFlashButton() {
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFlashMode();
            }
        });
    }

    private void changeFlashMode() {
        // Moves to the next mode in declaration order; the index wraps by the length of
        // StoryComposePresenter.FlashMode.values().
        int ordinal = (mFlashMode.ordinal() + 1) % StoryComposePresenter.FlashMode.values().length;
        mFlashMode = FlashMode.values()[ordinal];
        setFlashMode(mFlashMode);
    }

    private void setFlashMode(FlashMode flashMode) {
        // Each mode sets the button icon and passes the matching string, off, auto or on, to the
        // camera view.
        switch (flashMode) {
            case OFF:
                mFlashButton.setImageResource(R.drawable.camera_flash_off);
                mCameraView.setFlashMode("off");
                return;
            case AUTO:
                mFlashButton.setImageResource(R.drawable.camera_flash_auto);
                mCameraView.setFlashMode("auto");
                return;
            case ON:
                mFlashButton.setImageResource(R.drawable.camera_flash_on);
                mCameraView.setFlashMode("on");
                return;
        }
    }

    private void initCamera() {
        // The preview and camera roll start only when all four are granted. Otherwise all four are
        // requested, even those already granted, unless an earlier request was denied.
        boolean permissionGranted =
                Utils.checkPermission(this, android.Manifest.permission.CAMERA) &&
                Utils.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Utils.checkPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                Utils.checkPermission(this, android.Manifest.permission.RECORD_AUDIO);

        if (permissionGranted) {
            mCameraView.onResume();
            initCameraRoll();
        } else if (!mPermissionsDenied) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    },
                    REQUEST_PERMISSIONS
            );
        }
    }

    private void pauseCamera() {
        mCameraView.onPause();
    }

    private void initCameraRoll() {
        final FragmentManager fm = getSupportFragmentManager();

        // The fragment is added only when the container is empty, so a later resume that finds it
        // there adds nothing.
        if (fm.findFragmentById(R.id.camera_roll_container) == null) {
            StoryCameraRollFragment fragment = new StoryCameraRollFragment();

            Bundle arguments = new Bundle();
            // Passes video_enabled as false, the same setting as on the capture button.
            arguments.putBoolean("video_enabled", false);
            fragment.setArguments(arguments);

            fm.beginTransaction()
                    .add(R.id.camera_roll_container, fragment)
                    .commit();

            // The sheet stays hidden until the gallery button opens it.
            mCameraRollContainer.setVisibility(View.GONE);
        }
    }

    private void openCameraRoll() {
        mCameraRollContainer.setVisibility(View.VISIBLE);

        // setListener(null) clears the end listener left by closeCameraRoll, which the animator
        // keeps; without it, the end of this open animation would hide the container again.
        mCameraRollContainer.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();

        // Fades the backdrop in behind the sheet over the same 200 ms.
        mBackground.animate()
                .alpha(1)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void closeCameraRoll() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The decor view height is the full window height, so the sheet slides completely below
        // the bottom edge.
        int windowHeight = decorView.getHeight();

        // The container goes GONE only when the slide ends, so it stays visible while it moves.
        mCameraRollContainer.animate()
                .translationY(windowHeight)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCameraRollContainer.setVisibility(View.GONE);
                    }
                })
                .start();

        // The backdrop fades out alongside the slide.
        mBackground.animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0)
                .start();
    }
}
