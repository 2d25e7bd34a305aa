/*
 * Binds DiscoverPagerFragment's three tab view fields to views found by id under a source view and
 * sets them back to null on unbind.
 */
package com.garverex.kewe.fragment.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class DiscoverPagerFragment_ViewBinding implements Unbinder {
  private DiscoverPagerFragment target;

  @UiThread
  public DiscoverPagerFragment_ViewBinding(DiscoverPagerFragment target, View source) {
    this.target = target;

    // findRequiredView throws when no view with that id exists, and the quoted field name goes
    // into the message.
    target.mDiscoverTab = Utils.findRequiredView(source, R.id.tab_discover, "field 'mDiscoverTab'");
    target.mPeopleTab = Utils.findRequiredView(source, R.id.tab_people, "field 'mPeopleTab'");
    target.mFriendsTab = Utils.findRequiredView(source, R.id.tab_friends, "field 'mFriendsTab'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverPagerFragment target = this.target;
    // The target is set to null on the first unbind, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscoverTab = null;
    target.mPeopleTab = null;
    target.mFriendsTab = null;
  }
}
