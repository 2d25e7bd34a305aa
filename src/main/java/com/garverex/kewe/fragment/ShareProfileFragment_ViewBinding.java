/*
 * Connects a ShareProfileFragment's fields to the views of its layout and releases them. The
 * constructor looks up the progress bar, the pager, the page indicator, the three share rows and
 * their switches by id. unbind clears the same nine fields, so any field added to one list must be
 * added to the other.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.PageIndicatorView;

public class ShareProfileFragment_ViewBinding implements Unbinder {
  private ShareProfileFragment target;

  @UiThread
  public ShareProfileFragment_ViewBinding(ShareProfileFragment target, View source) {
    this.target = target;

    // Each lookup is required; the quoted field name identifies which binding failed when the id
    // is missing from source.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicatorView.class);
    // These three rows are kept as plain View with no type check, unlike the typed lookups around
    // them.
    target.mFacebookItem = Utils.findRequiredView(source, R.id.item_facebook, "field 'mFacebookItem'");
    target.mTwitterItem = Utils.findRequiredView(source, R.id.item_twitter, "field 'mTwitterItem'");
    target.mInstagramItem = Utils.findRequiredView(source, R.id.item_instagram, "field 'mInstagramItem'");
    target.mFacebookSwitch = Utils.findRequiredViewAsType(source, R.id.switch_facebook, "field 'mFacebookSwitch'", SwitchCompat.class);
    target.mTwitterSwitch = Utils.findRequiredViewAsType(source, R.id.switch_twitter, "field 'mTwitterSwitch'", SwitchCompat.class);
    target.mInstagramSwitch = Utils.findRequiredViewAsType(source, R.id.switch_instagram, "field 'mInstagramSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareProfileFragment target = this.target;
    // Calling unbind twice fails here instead of clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mFacebookItem = null;
    target.mTwitterItem = null;
    target.mInstagramItem = null;
    target.mFacebookSwitch = null;
    target.mTwitterSwitch = null;
    target.mInstagramSwitch = null;
  }
}
