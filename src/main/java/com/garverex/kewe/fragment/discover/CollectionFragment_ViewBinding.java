/*
 * Keeps a CollectionFragment from binding until unbinding. The constructor writes the recycler,
 * swipe-refresh and progress views into the fragment's package-visible fields, and unbind is their
 * single release point.
 */
package com.garverex.kewe.fragment.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;

/**
 * Binds CollectionFragment's view fields from the inflated layout. Each lookup throws if the id is
 * absent or the view has another type.
 */
public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  @UiThread
  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CollectionFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the three fields drops the fragment's references to these views, so code that runs
    // later must treat them as possibly null.
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mProgress = null;
  }
}
