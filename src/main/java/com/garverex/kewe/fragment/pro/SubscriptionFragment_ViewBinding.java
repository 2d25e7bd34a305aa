/*
 * Binds the view fields of SubscriptionFragment to children of an inflated layout, and clears them
 * again. The constructor writes each view found in source straight into the fragment's fields, and
 * unbind nulls them all once.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  @UiThread
  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, fails with an error naming the field, so the
    // layout must contain all four ids.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mGetStartedButton = Utils.findRequiredViewAsType(source, R.id.btn_get_started, "field 'mGetStartedButton'", Button.class);
    target.mPrivacyPolicyButton = Utils.findRequiredView(source, R.id.btn_privacy_policy, "field 'mPrivacyPolicyButton'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the old view tree.
    target.mImage = null;
    target.mGetStartedButton = null;
    target.mPrivacyPolicyButton = null;
    target.mToolbar = null;
  }
}
