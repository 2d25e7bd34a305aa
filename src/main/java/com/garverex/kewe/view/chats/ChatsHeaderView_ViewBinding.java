package com.garverex.kewe.view.chats;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

/**
 * Assigns the ChatsHeaderView title and count fields by id. unbind() sets them back to null.
 */
public class ChatsHeaderView_ViewBinding implements Unbinder {
  private ChatsHeaderView target;

  @UiThread
  public ChatsHeaderView_ViewBinding(ChatsHeaderView target) {
    // Searches inside the header itself, where init() inflated the layout.
    this(target, target);
  }

  @UiThread
  public ChatsHeaderView_ViewBinding(ChatsHeaderView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatsHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCount = null;
  }
}
