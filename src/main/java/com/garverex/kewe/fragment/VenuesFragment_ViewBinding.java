/*
 * Binds the list, loading, empty and empty-text views of a VenuesFragment from a root view, and
 * clears them on unbind. Each id must exist in the root with the expected class, or the lookup
 * throws. unbind may run only once; a second call throws IllegalStateException.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class VenuesFragment_ViewBinding implements Unbinder {
  private VenuesFragment target;

  @UiThread
  public VenuesFragment_ViewBinding(VenuesFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenuesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call trips the guard above.
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
  }
}
