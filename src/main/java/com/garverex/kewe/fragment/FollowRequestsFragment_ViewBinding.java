/*
 * Looks up the list, loading and empty views of FollowRequestsFragment in its root view, assigns
 * them to the fragment's fields, and sets those fields back to null on unbind.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class FollowRequestsFragment_ViewBinding implements Unbinder {
  private FollowRequestsFragment target;

  @UiThread
  public FollowRequestsFragment_ViewBinding(FollowRequestsFragment target, View source) {
    this.target = target;

    // The typed lookups throw if a view is missing or has the wrong class.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    // The empty view is only used as a View, so its class is not checked, but it must still be
    // present.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowRequestsFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
