/*
 * Finds the fragment's empty, loading and list views by id inside the inflated root and assigns
 * them to its fields; unbind later clears those fields, and it can run only once.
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

public class ChatContactsFragment_ViewBinding implements Unbinder {
  private ChatContactsFragment target;

  @UiThread
  public ChatContactsFragment_ViewBinding(ChatContactsFragment target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing or has the wrong type, and the quoted field
    // name appears in that error.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatContactsFragment target = this.target;
    // target is cleared on the first unbind, so a second unbind fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mListView = null;
  }
}
