/*
 * Looks up the recycler view and loading view of a HideStoryFragment by id and writes them into
 * its fields; unbind sets them back to null. findRequiredViewAsType fails when an id is missing or
 * a view has another type, and names the field from the description string.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class HideStoryFragment_ViewBinding implements Unbinder {
  private HideStoryFragment target;

  @UiThread
  public HideStoryFragment_ViewBinding(HideStoryFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HideStoryFragment target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
