/*
 * Binds the eight views of EditPostFragment from the source view into its fields, and unbind
 * clears them all. Typed fields are checked against their classes, while the location button and
 * border are taken as plain Views. Each lookup throws if its id is missing. The target is dropped
 * on unbind, so unbinding a second time throws IllegalStateException instead of silently clearing
 * nothing.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.EditablePostImageView;

public class EditPostFragment_ViewBinding implements Unbinder {
  private EditPostFragment target;

  @UiThread
  public EditPostFragment_ViewBinding(EditPostFragment target, View source) {
    this.target = target;

    target.mPostImageView = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'mPostImageView'", EditablePostImageView.class);
    target.mPostDescription = Utils.findRequiredViewAsType(source, R.id.post_description, "field 'mPostDescription'", EditText.class);
    target.mLocationButton = Utils.findRequiredView(source, R.id.button_location, "field 'mLocationButton'");
    target.mLocationButtonText = Utils.findRequiredViewAsType(source, R.id.button_location_text, "field 'mLocationButtonText'", TextView.class);
    target.mLocationButtonIconAdd = Utils.findRequiredViewAsType(source, R.id.button_location_icon_add, "field 'mLocationButtonIconAdd'", ImageView.class);
    target.mLocationButtonIconRemove = Utils.findRequiredViewAsType(source, R.id.button_location_icon_remove, "field 'mLocationButtonIconRemove'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mButtonsBarBorder = Utils.findRequiredView(source, R.id.buttons_bar_border, "field 'mButtonsBarBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostImageView = null;
    target.mPostDescription = null;
    target.mLocationButton = null;
    target.mLocationButtonText = null;
    target.mLocationButtonIconAdd = null;
    target.mLocationButtonIconRemove = null;
    target.mScrollView = null;
    target.mButtonsBarBorder = null;
  }
}
