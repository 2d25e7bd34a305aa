/*
 * Binds the fragment's list, loading and empty views by id when it is constructed, and sets them
 * back to null on unbind. A missing id or wrong view type makes the required-view lookup fail with
 * a message naming the field, and a second unbind throws IllegalStateException because target is
 * already null.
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

public class BlockedChatUsersFragment_ViewBinding implements Unbinder {
  private BlockedChatUsersFragment target;

  @UiThread
  public BlockedChatUsersFragment_ViewBinding(BlockedChatUsersFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LoadingView.class);
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedChatUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mLoading = null;
    target.mEmpty = null;
  }
}
