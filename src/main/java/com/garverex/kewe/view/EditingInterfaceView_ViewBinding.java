/*
 * Binds the editing panel's views from a source view onto the target's fields and sets them back
 * to null on unbind. The title is looked up with findOptionalViewAsType and the confirm and cancel
 * buttons with plain findViewById, so these three may end up null without an error. The slider
 * container, slider, label and rotate button are required. Passing only the target uses it as its
 * own source.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class EditingInterfaceView_ViewBinding implements Unbinder {
  private EditingInterfaceView target;

  @UiThread
  public EditingInterfaceView_ViewBinding(EditingInterfaceView target) {
    this(target, target);
  }

  @UiThread
  public EditingInterfaceView_ViewBinding(EditingInterfaceView target, View source) {
    this.target = target;

    target.mTitle = Utils.findOptionalViewAsType(source, R.id.editing_interface_title, "field 'mTitle'", TextView.class);
    target.mSliderContainer = Utils.findRequiredView(source, R.id.slider_container, "field 'mSliderContainer'");
    target.mSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSlider'", SeekBar.class);
    target.mSliderLabel = Utils.findRequiredViewAsType(source, R.id.slider_label, "field 'mSliderLabel'", TextView.class);
    target.mRotateButton = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mRotateButton'");
    target.mConfirmButton = source.findViewById(R.id.btn_confirm);
    target.mCancelButton = source.findViewById(R.id.btn_cancel);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditingInterfaceView target = this.target;
    // A second unbind throws, because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSliderContainer = null;
    target.mSlider = null;
    target.mSliderLabel = null;
    target.mRotateButton = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;
  }
}
