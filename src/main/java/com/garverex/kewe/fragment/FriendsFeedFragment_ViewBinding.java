/*
 * Binds the FriendsFeedFragment's views by looking up each required id in the source view and
 * storing it in the fragment's fields, cast where a field needs a specific class. The constructor
 * must run before the fragment touches those fields. unbind reverses the binding by setting all
 * ten fields back to null.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class FriendsFeedFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private FriendsFeedFragment target;

  @UiThread
  public FriendsFeedFragment_ViewBinding(FriendsFeedFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the source view or has the wrong type, and the
    // quoted field name appears in the message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTooltipOverlay = Utils.findRequiredView(source, R.id.tooltip_overlay, "field 'mTooltipOverlay'");
    target.mTooltipActionsForeground = Utils.findRequiredView(source, R.id.tooltip_actions_foreground, "field 'mTooltipActionsForeground'");
    target.mTooltipActionsItems = Utils.findRequiredViewAsType(source, R.id.tooltip_actions_items, "field 'mTooltipActionsItems'", ViewGroup.class);
    target.mTooltipNewStory = Utils.findRequiredView(source, R.id.tutorial_new_story, "field 'mTooltipNewStory'");
    target.mHeadersContainer = Utils.findRequiredViewAsType(source, R.id.sticky_container, "field 'mHeadersContainer'", ViewGroup.class);
    target.mShrinkButton = Utils.findRequiredView(source, R.id.btn_shrink, "field 'mShrinkButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsFeedFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mTooltipOverlay = null;
    target.mTooltipActionsForeground = null;
    target.mTooltipActionsItems = null;
    target.mTooltipNewStory = null;
    target.mHeadersContainer = null;
    target.mShrinkButton = null;
  }
}
