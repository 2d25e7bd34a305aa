/*
 * Binds the five views of a UsersAdapter.ViewHolder from a row by id and clears them on unbind.
 * Each lookup must find a view of the stated type or the constructor throws. unbind may be called
 * once; after that the target is null and a repeat call throws IllegalStateException.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UsersAdapter.ViewHolder target;

  @UiThread
  public UsersAdapter$ViewHolder_ViewBinding(UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.user_badge, "field 'badge'", ImageView.class);
    // The initials view is always bound, though UsersAdapter shows it only for rows without an
    // avatar URL.
    target.initials = Utils.findRequiredViewAsType(source, R.id.user_avatar_initials, "field 'initials'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes the null check above reject a second unbind.
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.badge = null;
    target.initials = null;
  }
}
