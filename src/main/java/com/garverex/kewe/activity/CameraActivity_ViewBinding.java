package com.garverex.kewe.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.story.StoryCameraKitContainerView;
import com.garverex.kewe.view.story.StoryCaptureButton;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", StoryCameraKitContainerView.class);
    target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.view_capture, "field 'mCaptureView'", StoryCaptureButton.class);
    target.mCloseButton = Utils.findRequiredView(source, R.id.btn_close, "field 'mCloseButton'");
    target.mGalleryButton = Utils.findRequiredView(source, R.id.btn_camera_gallery, "field 'mGalleryButton'");
    target.mCameraRollContainer = Utils.findRequiredViewAsType(source, R.id.camera_roll_container, "field 'mCameraRollContainer'", FrameLayout.class);
    target.mCameraFlipButton = Utils.findRequiredView(source, R.id.btn_camera, "field 'mCameraFlipButton'");
    target.mCameraFlipButtonImage = Utils.findRequiredViewAsType(source, R.id.btn_camera_image, "field 'mCameraFlipButtonImage'", ImageView.class);
    target.mFlashButton = Utils.findRequiredViewAsType(source, R.id.btn_flash, "field 'mFlashButton'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.bg, "field 'mBackground'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mCaptureView = null;
    target.mCloseButton = null;
    target.mGalleryButton = null;
    target.mCameraRollContainer = null;
    target.mCameraFlipButton = null;
    target.mCameraFlipButtonImage = null;
    target.mFlashButton = null;
    target.mBackground = null;
  }
}
