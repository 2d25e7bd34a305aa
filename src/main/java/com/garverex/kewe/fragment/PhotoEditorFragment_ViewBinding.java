/*
 * Looks up PhotoEditorFragment's ten editor views by id in the inflated layout and assigns them to
 * its fields: the GPU image surface, overlay, filter list, four adjustment buttons, editing
 * interface, toolbar and next action. The constructor fails on the first view that is missing or
 * has the wrong type. unbind nulls every bound field and may run only once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.EditingInterfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoEditorFragment_ViewBinding implements Unbinder {
  private PhotoEditorFragment target;

  @UiThread
  public PhotoEditorFragment_ViewBinding(PhotoEditorFragment target, View source) {
    this.target = target;

    target.mGpuImageView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mGpuImageView'", GPUImageView.class);
    // findRequiredView does no type check, so it is used for fields held as a plain View: the
    // overlay and the four adjustment buttons.
    target.mImageOverlay = Utils.findRequiredView(source, R.id.image_overlay, "field 'mImageOverlay'");
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.filters, "field 'mFiltersView'", RecyclerView.class);
    target.mRotateButton = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mRotateButton'");
    target.mExposureButton = Utils.findRequiredView(source, R.id.btn_exposure, "field 'mExposureButton'");
    target.mFadeButton = Utils.findRequiredView(source, R.id.btn_fade, "field 'mFadeButton'");
    target.mContrastButton = Utils.findRequiredView(source, R.id.btn_contrast, "field 'mContrastButton'");
    target.mEditingInterface = Utils.findRequiredViewAsType(source, R.id.editing_interface, "field 'mEditingInterface'", EditingInterfaceView.class);
    // Typed lookups cast the found view and fail if its class doesn't match the field type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNextAction = Utils.findRequiredViewAsType(source, R.id.action_next, "field 'mNextAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoEditorFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGpuImageView = null;
    target.mImageOverlay = null;
    target.mFiltersView = null;
    target.mRotateButton = null;
    target.mExposureButton = null;
    target.mFadeButton = null;
    target.mContrastButton = null;
    target.mEditingInterface = null;
    target.mToolbar = null;
    target.mNextAction = null;
  }
}
