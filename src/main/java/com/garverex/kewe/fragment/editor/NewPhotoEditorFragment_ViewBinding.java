/*
 * Binds the photo editor fragment's views with Butter Knife. The constructor looks up each view by
 * id in the given root view and assigns it to the matching target field, and unbind clears all of
 * those fields again. The two calls are meant to happen once each, bind first and then unbind.
 */
package com.garverex.kewe.fragment.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.NewEditingInterfaceView;
import com.garverex.kewe.view.editor.EditorToolbarConfirmView;
import com.garverex.kewe.view.editor.PhotoEditorToolbarView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class NewPhotoEditorFragment_ViewBinding implements Unbinder {

    private NewPhotoEditorFragment target;

    @UiThread
    public NewPhotoEditorFragment_ViewBinding(NewPhotoEditorFragment target, View source) {
        // Keeps the target so that unbind can later null the same fields.
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type; the quoted field name goes into that error message.
        target.mGpuImageView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mGpuImageView'", GPUImageView.class);
        // Bound as a plain View, so only the presence of the id is checked, not its type.
        target.mImageOverlay = Utils.findRequiredView(source, R.id.image_overlay, "field 'mImageOverlay'");
        target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.filters, "field 'mFiltersView'", RecyclerView.class);
        target.mEditorToolbar = Utils.findRequiredViewAsType(source, R.id.editor_toolbar, "field 'mEditorToolbar'", PhotoEditorToolbarView.class);
        target.mConfirmToolbar = Utils.findRequiredViewAsType(source, R.id.confirm_toolbar, "field 'mConfirmToolbar'", EditorToolbarConfirmView.class);
        target.mAdjustmentOptions = Utils.findRequiredView(source, R.id.adjustment_options, "field 'mAdjustmentOptions'");
        target.mRotateButton = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mRotateButton'");
        target.mExposureButton = Utils.findRequiredView(source, R.id.btn_exposure, "field 'mExposureButton'");
        target.mFadeButton = Utils.findRequiredView(source, R.id.btn_fade, "field 'mFadeButton'");
        target.mContrastButton = Utils.findRequiredView(source, R.id.btn_contrast, "field 'mContrastButton'");
        target.mEditingInterface = Utils.findRequiredViewAsType(source, R.id.editing_interface, "field 'mEditingInterface'", NewEditingInterfaceView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mNextAction = Utils.findRequiredViewAsType(source, R.id.action_next, "field 'mNextAction'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewPhotoEditorFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the old view tree, so the fragment
        // keeps none of those views after its view is gone.
        target.mGpuImageView = null;
        target.mImageOverlay = null;
        target.mFiltersView = null;
        target.mEditorToolbar = null;
        target.mConfirmToolbar = null;
        target.mAdjustmentOptions = null;
        target.mRotateButton = null;
        target.mExposureButton = null;
        target.mFadeButton = null;
        target.mContrastButton = null;
        target.mEditingInterface = null;
        target.mToolbar = null;
        target.mNextAction = null;
    }
}
