/*
 * Binds a SearchFeedFragment's loading view and list view by id from the inflated layout, and
 * unbind sets both fields back to null. No click listener is attached here; SearchFeedFragment
 * sets its own in onViewCreated.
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

public class SearchFeedFragment_ViewBinding implements Unbinder {
  private SearchFeedFragment target;

  @UiThread
  public SearchFeedFragment_ViewBinding(SearchFeedFragment target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFeedFragment target = this.target;
    // unbind is single-use: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;
  }
}
