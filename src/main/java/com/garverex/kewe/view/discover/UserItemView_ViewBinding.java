/*
 * ButterKnife binding for UserItemView. The constructor looks up each child view by id in the
 * source view and stores it in the matching field of the target, and unbind clears those fields
 * and the stored target. The one-argument constructor uses the view as its own source.
 */
package com.garverex.kewe.view.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class UserItemView_ViewBinding implements Unbinder {
  private UserItemView target;

  @UiThread
  public UserItemView_ViewBinding(UserItemView target) {
    this(target, target);
  }

  @UiThread
  public UserItemView_ViewBinding(UserItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type, using the
    // quoted field name in the message. So item_user must provide all eight ids with these types;
    // followContainer may be any View.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.user_badge, "field 'badge'", ImageView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'follow'", Button.class);
    target.followContainer = Utils.findRequiredView(source, R.id.button_follow_container, "field 'followContainer'");
    target.hide = Utils.findRequiredViewAsType(source, R.id.button_hide, "field 'hide'", ImageButton.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.button_subscribe, "field 'subscribe'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserItemView target = this.target;
    // A second unbind throws because target is set to null before the fields are cleared; nulling
    // the fields drops this view's references to its children.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.badge = null;
    target.follow = null;
    target.followContainer = null;
    target.hide = null;
    target.subscribe = null;
  }
}
