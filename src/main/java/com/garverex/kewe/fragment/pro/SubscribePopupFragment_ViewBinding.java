/*
 * Binds the view fields of SubscribePopupFragment to children of an inflated layout, and clears
 * them again. The constructor looks up each id in source and writes the result straight into the
 * fragment's package-visible fields. unbind nulls every one of those fields and may be called only
 * once per binding.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscribePopupFragment_ViewBinding implements Unbinder {
  private SubscribePopupFragment target;

  @UiThread
  public SubscribePopupFragment_ViewBinding(SubscribePopupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field if the id is missing from
    // source or the view has another type, so a layout without any of these ids cannot be bound.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    // These three fields are declared as plain View, so only the presence of the id is checked,
    // not the view's class.
    target.mVerifiedBadge = Utils.findRequiredView(source, R.id.badge_verified, "field 'mVerifiedBadge'");
    target.mCloseButton = Utils.findRequiredView(source, R.id.close, "field 'mCloseButton'");
    target.mLaterButton = Utils.findRequiredView(source, R.id.btn_later, "field 'mLaterButton'");
    target.mSubscribeButton = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'mSubscribeButton'", Button.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribePopupFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding no longer holds the fragment, even if clearing a
    // field below fails.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree, so a destroyed view
    // is not kept alive by them.
    target.mAvatar = null;
    target.mTitle = null;
    target.mName = null;
    target.mDescription = null;
    target.mVerifiedBadge = null;
    target.mCloseButton = null;
    target.mLaterButton = null;
    target.mSubscribeButton = null;
    target.mBackground = null;
  }
}
