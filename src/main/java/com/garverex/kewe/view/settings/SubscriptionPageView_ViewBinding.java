/*
 * Wires SubscriptionPageView's title, pro title, subtitle and icon fields to views found by id.
 * unbind clears the target before nulling the fields, so a second unbind throws.
 */
package com.garverex.kewe.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionPageView_ViewBinding implements Unbinder {
  private SubscriptionPageView target;

  @UiThread
  public SubscriptionPageView_ViewBinding(SubscriptionPageView target) {
    // Searches the page view itself for its children.
    this(target, target);
  }

  @UiThread
  public SubscriptionPageView_ViewBinding(SubscriptionPageView target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view is of
    // another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTitlePro = Utils.findRequiredViewAsType(source, R.id.title_pro, "field 'mTitlePro'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionPageView target = this.target;
    // Reached on a repeated unbind, since the first call nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTitlePro = null;
    target.mSubtitle = null;
    target.mIcon = null;
  }
}
