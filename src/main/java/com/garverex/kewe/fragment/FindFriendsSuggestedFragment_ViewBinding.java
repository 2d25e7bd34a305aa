/*
 * Looks up the list and loading views of FindFriendsSuggestedFragment in its root view, assigns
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

public class FindFriendsSuggestedFragment_ViewBinding implements Unbinder {
  private FindFriendsSuggestedFragment target;

  @UiThread
  public FindFriendsSuggestedFragment_ViewBinding(FindFriendsSuggestedFragment target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFriendsSuggestedFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's hold on views that are no longer shown.
    target.mListView = null;
    target.mLoadingView = null;
  }
}
