/*
 * Binds the nine views GalleryPhotosFragment uses, finding each required id in the source view and
 * casting it where the field has a specific type, and sets all nine fields back to null on unbind.
 * The fragment's dropdown, grid and button code reads these fields, so the constructor must have
 * run before that code touches them.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class GalleryPhotosFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as released.
   */
  private GalleryPhotosFragment target;

  @UiThread
  public GalleryPhotosFragment_ViewBinding(GalleryPhotosFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails the lookup, and the quoted field name
    // appears in the message.
    target.mSelectedFolderTitle = Utils.findRequiredViewAsType(source, R.id.selected_folder_title, "field 'mSelectedFolderTitle'", TextView.class);
    target.mDropdownItemsContainer = Utils.findRequiredViewAsType(source, R.id.dropdown_items_container, "field 'mDropdownItemsContainer'", ScrollView.class);
    target.mToolbarArrow = Utils.findRequiredView(source, R.id.toolbar_arrow, "field 'mToolbarArrow'");
    target.mDropdownTitle = Utils.findRequiredView(source, R.id.dropdown_title, "field 'mDropdownTitle'");
    target.mDropdownItems = Utils.findRequiredViewAsType(source, R.id.dropdown_items, "field 'mDropdownItems'", LinearLayout.class);
    target.mOverlay = Utils.findRequiredView(source, R.id.dropdown_overlay, "field 'mOverlay'");
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", RecyclerView.class);
    target.mCloseButton = Utils.findRequiredView(source, R.id.button_close, "field 'mCloseButton'");
    target.mSendButton = Utils.findRequiredView(source, R.id.button_send, "field 'mSendButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryPhotosFragment target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call reaches the check above.
    this.target = null;

    target.mSelectedFolderTitle = null;
    target.mDropdownItemsContainer = null;
    target.mToolbarArrow = null;
    target.mDropdownTitle = null;
    target.mDropdownItems = null;
    target.mOverlay = null;
    target.mGrid = null;
    target.mCloseButton = null;
    target.mSendButton = null;
  }
}
