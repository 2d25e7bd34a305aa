/*
 * Binds StickerPacksFragment's list and loading view fields to the views with ids list and loading
 * in an inflated layout, failing if either is absent or of another type. unbind nulls both fields
 * and forgets the target, so a second unbind throws IllegalStateException.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class StickerPacksFragment_ViewBinding implements Unbinder {
  private StickerPacksFragment target;

  @UiThread
  public StickerPacksFragment_ViewBinding(StickerPacksFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerPacksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
