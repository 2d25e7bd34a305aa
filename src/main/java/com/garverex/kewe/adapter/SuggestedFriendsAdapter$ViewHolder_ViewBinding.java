/*
 * Binds the avatar, username, name and follow-button fields of a
 * SuggestedFriendsAdapter.ViewHolder to children of a view and clears them again through Unbinder.
 * The constructor fails when an id is missing from source or its view is of another type. unbind
 * nulls the same four fields.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SuggestedFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestedFriendsAdapter.ViewHolder target;

  @UiThread
  public SuggestedFriendsAdapter$ViewHolder_ViewBinding(SuggestedFriendsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'follow'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedFriendsAdapter.ViewHolder target = this.target;
    // Nulling target first makes a second unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.follow = null;
  }
}
