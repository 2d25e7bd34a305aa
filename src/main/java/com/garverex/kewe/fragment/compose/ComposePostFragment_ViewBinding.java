/*
 * Connects a ComposePostFragment to seventeen views in its inflated layout, looked up by id in the
 * root given to the constructor. The constructor writes each view into the matching fragment
 * field, and unbind sets all seventeen back to null. The constructor must run on the UI thread,
 * against a root that holds every id, because each lookup is required. The target field records
 * whether the binding is still live: unbind clears it first and throws if it is already null. The
 * fragment's listeners and layout code rely on these fields, so they must run after binding and
 * before unbind.
 */
package com.garverex.kewe.fragment.compose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ComposePostFragment_ViewBinding implements Unbinder {
  private ComposePostFragment target;

  @UiThread
  public ComposePostFragment_ViewBinding(ComposePostFragment target, View source) {
    // Storing the target lets unbind find the fragment, and its later nulling marks the binding as
    // released.
    this.target = target;

    // A required lookup fails at once, with the quoted field description, when the id is absent or
    // the view is not of the given class, so a layout mismatch shows up at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    // Views bound without a class are kept as plain Views, enough for click listeners, visibility
    // changes and layout params.
    target.mCameraTile = Utils.findRequiredView(source, R.id.tile_camera, "field 'mCameraTile'");
    target.mCameraTileBackground = Utils.findRequiredViewAsType(source, R.id.tile_camera_bg, "field 'mCameraTileBackground'", ImageView.class);
    target.mGalleryTile = Utils.findRequiredView(source, R.id.tile_gallery, "field 'mGalleryTile'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.add_location, "field 'mLocationView'", TextView.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    target.mPreviewContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'mPreviewContainer'");
    target.mRemoveButton = Utils.findRequiredView(source, R.id.btn_remove, "field 'mRemoveButton'");
    target.mEditButton = Utils.findRequiredView(source, R.id.btn_edit, "field 'mEditButton'");
    target.mGalleryContainer = Utils.findRequiredView(source, R.id.gallery_container, "field 'mGalleryContainer'");
    target.mPostButton = Utils.findRequiredView(source, R.id.btn_post, "field 'mPostButton'");
    target.mPostingToView = Utils.findRequiredViewAsType(source, R.id.posting_to, "field 'mPostingToView'", TextView.class);
    target.mTitleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTitleContainer'");
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mEditText'", EditText.class);
    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ComposePostFragment target = this.target;
    // Calling unbind twice throws, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references into its destroyed view hierarchy, so any field
    // access afterwards sees null.
    target.mToolbar = null;
    target.mConstraintLayout = null;
    target.mCameraTile = null;
    target.mCameraTileBackground = null;
    target.mGalleryTile = null;
    target.mAvatarView = null;
    target.mLocationView = null;
    target.mPreviewImage = null;
    target.mPreviewContainer = null;
    target.mRemoveButton = null;
    target.mEditButton = null;
    target.mGalleryContainer = null;
    target.mPostButton = null;
    target.mPostingToView = null;
    target.mTitleContainer = null;
    target.mEditText = null;
    target.mProgress = null;
  }
}
