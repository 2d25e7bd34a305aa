/*
 * Connects a PeopleFragment to its inflated layout, assigning the progress view, swipe-refresh
 * container and recycler view to the fragment's fields. unbind later clears them again, and it may
 * be called only once.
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
 * Binds PeopleFragment's view fields from the inflated layout. Each lookup throws if the id is
 * absent or the view has another type.
 */
public class PeopleFragment_ViewBinding implements Unbinder {
  private PeopleFragment target;

  @UiThread
  public PeopleFragment_ViewBinding(PeopleFragment target, View source) {
    this.target = target;

    // The order of lookups does not matter; any one missing id throws before the constructor
    // finishes.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PeopleFragment target = this.target;
    // Target is cleared before the fields, so calling unbind again fails at this check instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
  }
}
