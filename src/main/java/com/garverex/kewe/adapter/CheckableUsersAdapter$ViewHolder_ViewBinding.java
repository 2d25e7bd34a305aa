/*
 * Fills a CheckableUsersAdapter.ViewHolder's view fields from the row layout by resource id, and
 * lets unbind clear them again. unbind works once: it throws if the target was already cleared by
 * an earlier call.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class CheckableUsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckableUsersAdapter.ViewHolder target;

  @UiThread
  public CheckableUsersAdapter$ViewHolder_ViewBinding(CheckableUsersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    // The view with this id must really be a CheckBox or the lookup throws, and the adapter
    // depends on its toggle and checked-change callback.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckableUsersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so the next unbind fails the null check
    // above.
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.checkbox = null;
  }
}
