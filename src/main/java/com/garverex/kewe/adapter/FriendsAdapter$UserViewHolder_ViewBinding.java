/*
 * Fills the avatar, username, name, badge and follow fields of a FriendsAdapter user row from its
 * inflated view. It clears them on unbind so the holder no longer refers to those views.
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

public class FriendsAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private FriendsAdapter.UserViewHolder target;

  @UiThread
  public FriendsAdapter$UserViewHolder_ViewBinding(FriendsAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    // These are required lookups: a missing id or a view of another type throws instead of leaving
    // the field null.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.user_badge, "field 'badge'", ImageView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'follow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAdapter.UserViewHolder target = this.target;
    // Unbind may run once; target is nulled first, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.badge = null;
    target.follow = null;
  }
}
