/*
 * Fills the public view fields of a SuggestedPeopleAdapter.ViewHolder from a row view and clears
 * them again. The constructor looks up each view by id in the given source and keeps the holder.
 * ButterKnife's required lookups throw if a view is missing or has the wrong type. unbind may run
 * only once: the second call finds the holder already dropped and throws.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SuggestedPeopleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestedPeopleAdapter.ViewHolder target;

  @UiThread
  public SuggestedPeopleAdapter$ViewHolder_ViewBinding(SuggestedPeopleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.user_badge, "field 'badge'", ImageView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'follow'", Button.class);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", RecyclerView.class);
    // The user field is taken as a plain View, so no type check is made for it.
    target.user = Utils.findRequiredView(source, R.id.user, "field 'user'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedPeopleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder is dropped before its fields are nulled, so any later unbind call fails on the
    // null check above.
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.badge = null;
    target.follow = null;
    target.photos = null;
    target.user = null;
  }
}
