/*
 * Binds a blocked chat contact row's avatar image, username text and unblock button to its
 * holder's fields by looking each up by id. The lookup fails if a view is missing or of another
 * type. unbind clears the three fields and may run only once per binding.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class BlockedChatContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockedChatContactsAdapter.ViewHolder target;

  @UiThread
  public BlockedChatContactsAdapter$ViewHolder_ViewBinding(
      BlockedChatContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.unblock = Utils.findRequiredViewAsType(source, R.id.unblock, "field 'unblock'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedChatContactsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes any later unbind throw at the check above.
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.unblock = null;
  }
}
