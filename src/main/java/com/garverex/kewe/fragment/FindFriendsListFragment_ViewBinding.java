/*
 * Looks up the list page's views in the inflated view, stores them in the fragment's fields and
 * clears them again on unbind. Each lookup is required: a missing id or a view of the wrong class
 * throws while binding, and the message names the field. The Facebook binding calls this
 * constructor first and this unbind last.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class FindFriendsListFragment_ViewBinding implements Unbinder {
  private FindFriendsListFragment target;

  @UiThread
  public FindFriendsListFragment_ViewBinding(FindFriendsListFragment target, View source) {
    this.target = target;

    // mPlaceholder and mEmptyView are bound as plain views, and the others are cast to their field
    // types.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mPlaceholder = Utils.findRequiredView(source, R.id.placeholder, "field 'mPlaceholder'");
    target.mPlaceholderIcon = Utils.findRequiredViewAsType(source, R.id.placeholder_icon, "field 'mPlaceholderIcon'", ImageView.class);
    target.mPlaceholderText = Utils.findRequiredViewAsType(source, R.id.placeholder_text, "field 'mPlaceholderText'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFriendsListFragment target = this.target;
    // Unbinding twice throws; after unbind, the fragment's view fields stay null until the view is
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mPlaceholder = null;
    target.mPlaceholderIcon = null;
    target.mPlaceholderText = null;
    target.mEmptyView = null;
  }
}
