/*
 * Binds the list and loading views into the settings fragment by id and clears both fields on
 * unbind. A missing or wrongly typed view makes construction fail with a message naming the field,
 * and unbinding twice throws IllegalStateException because target is already null.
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

public class ChatBubbleSettingsFragment_ViewBinding implements Unbinder {
  private ChatBubbleSettingsFragment target;

  @UiThread
  public ChatBubbleSettingsFragment_ViewBinding(ChatBubbleSettingsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatBubbleSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
  }
}
