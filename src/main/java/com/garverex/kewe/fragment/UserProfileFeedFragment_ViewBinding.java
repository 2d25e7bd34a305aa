/*
 * Connects UserProfileFeedFragment to its layout's recycler view and empty view. The constructor
 * finds both in the root view and checks their classes, and unbind sets both fields back to null.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.mvp.profile.UserProfileEmptyView;

public class UserProfileFeedFragment_ViewBinding implements Unbinder {
  private UserProfileFeedFragment target;

  @UiThread
  public UserProfileFeedFragment_ViewBinding(UserProfileFeedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The view with this id must be a UserProfileEmptyView, otherwise the lookup throws.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", UserProfileEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFeedFragment target = this.target;
    // target is cleared below, so unbinding a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
