/*
 * Binds the results and recent-search RecyclerViews of MusicSearchFragment by id from its view,
 * and clears them on unbind. unbind works only once; a second call throws because the target is
 * already null.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MusicSearchFragment_ViewBinding implements Unbinder {
  private MusicSearchFragment target;

  @UiThread
  public MusicSearchFragment_ViewBinding(MusicSearchFragment target, View source) {
    this.target = target;

    // Both lookups are required and type-checked, so a layout without these ids, or with other
    // widget types under them, fails here.
    target.mResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.results_recycler_view, "field 'mResultsRecyclerView'", RecyclerView.class);
    target.mRecentRecyclerView = Utils.findRequiredViewAsType(source, R.id.recent_recycler_view, "field 'mRecentRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, which is what makes a repeated unbind throw.
    this.target = null;

    target.mResultsRecyclerView = null;
    target.mRecentRecyclerView = null;
  }
}
