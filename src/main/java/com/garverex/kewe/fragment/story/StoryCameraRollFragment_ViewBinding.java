/*
 * Finds the close button, recycler view, title and more button of a StoryCameraRollFragment by id
 * and stores them in its fields; unbind sets all four back to null. Each lookup fails when its id
 * is not in the view, naming the field given in its description string.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StoryCameraRollFragment_ViewBinding implements Unbinder {
  private StoryCameraRollFragment target;

  @UiThread
  public StoryCameraRollFragment_ViewBinding(StoryCameraRollFragment target, View source) {
    this.target = target;

    target.mCloseButton = Utils.findRequiredView(source, R.id.btn_close, "field 'mCloseButton'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredView(source, R.id.title_24, "field 'mTitle'");
    target.mMoreButton = Utils.findRequiredView(source, R.id.btn_more, "field 'mMoreButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryCameraRollFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mRecyclerView = null;
    target.mTitle = null;
    target.mMoreButton = null;
  }
}
