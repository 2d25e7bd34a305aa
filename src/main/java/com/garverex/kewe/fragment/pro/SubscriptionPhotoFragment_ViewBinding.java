/*
 * Binds the fragment's nine view fields to views found by id in the inflated layout, and clears
 * them all on unbind. Both image and text fields are checked for their expected type, while the
 * two buttons are stored as plain View.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionPhotoFragment_ViewBinding implements Unbinder {
  private SubscriptionPhotoFragment target;

  @UiThread
  public SubscriptionPhotoFragment_ViewBinding(SubscriptionPhotoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type; the quoted string names the field in that error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mVerifiedBadge = Utils.findRequiredViewAsType(source, R.id.badge_verified, "field 'mVerifiedBadge'", ImageView.class);
    target.mBackgroundDefault1 = Utils.findRequiredViewAsType(source, R.id.background_default1, "field 'mBackgroundDefault1'", ImageView.class);
    target.mBackgroundDefault2 = Utils.findRequiredViewAsType(source, R.id.background_default2, "field 'mBackgroundDefault2'", ImageView.class);
    target.mBackgroundDefault3 = Utils.findRequiredViewAsType(source, R.id.background_default3, "field 'mBackgroundDefault3'", ImageView.class);
    target.mBackgroundCustom = Utils.findRequiredViewAsType(source, R.id.background_custom, "field 'mBackgroundCustom'", ImageView.class);
    // The edit and remove buttons are only given click listeners, so they are found as plain View
    // without a type check.
    target.mEditButton = Utils.findRequiredView(source, R.id.btn_edit, "field 'mEditButton'");
    target.mRemoveButton = Utils.findRequiredView(source, R.id.btn_remove, "field 'mRemoveButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionPhotoFragment target = this.target;
    // A second unbind throws; target is cleared first so this binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any view field the fragment reads is null, so view work must stop before
    // unbinding.
    target.mAvatar = null;
    target.mName = null;
    target.mVerifiedBadge = null;
    target.mBackgroundDefault1 = null;
    target.mBackgroundDefault2 = null;
    target.mBackgroundDefault3 = null;
    target.mBackgroundCustom = null;
    target.mEditButton = null;
    target.mRemoveButton = null;
  }
}
