/*
 * Binds the fragment's four view fields to views in the inflated layout and clears them on unbind.
 * The required-view lookups throw when an id is missing or the view has the wrong type, and the
 * message names the field. unbind works once; a second call throws because target is already
 * cleared.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionPurchaseFragment_ViewBinding implements Unbinder {
  private SubscriptionPurchaseFragment target;

  @UiThread
  public SubscriptionPurchaseFragment_ViewBinding(SubscriptionPurchaseFragment target,
      View source) {
    this.target = target;

    target.mPurchaseButton = Utils.findRequiredViewAsType(source, R.id.btn_purchase, "field 'mPurchaseButton'", Button.class);
    // mTermsButton is a plain View, so no type check is needed.
    target.mTermsButton = Utils.findRequiredView(source, R.id.btn_terms, "field 'mTermsButton'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAccessBadge = Utils.findRequiredViewAsType(source, R.id.access_badge, "field 'mAccessBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionPurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw above.
    this.target = null;

    target.mPurchaseButton = null;
    target.mTermsButton = null;
    target.mToolbar = null;
    target.mAccessBadge = null;
  }
}
