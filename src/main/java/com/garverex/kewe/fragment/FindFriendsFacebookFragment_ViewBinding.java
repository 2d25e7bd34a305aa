/*
 * Binds the Facebook page's invite button on top of the parent's view bindings and clears it again
 * on unbind.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class FindFriendsFacebookFragment_ViewBinding extends FindFriendsListFragment_ViewBinding {
  private FindFriendsFacebookFragment target;

  @UiThread
  public FindFriendsFacebookFragment_ViewBinding(FindFriendsFacebookFragment target, View source) {
    // Parent views are bound first; a layout missing any required id throws during construction.
    super(target, source);

    this.target = target;

    target.mInviteButton = Utils.findRequiredViewAsType(source, R.id.button_invite, "field 'mInviteButton'", Button.class);
  }

  @Override
  public void unbind() {
    FindFriendsFacebookFragment target = this.target;
    // A second unbind throws; the subclass field is cleared before the parent clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInviteButton = null;

    super.unbind();
  }
}
