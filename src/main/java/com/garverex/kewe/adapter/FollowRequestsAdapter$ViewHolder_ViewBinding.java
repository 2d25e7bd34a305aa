/*
 * Binds the four child views of a follow-request row into FollowRequestsAdapter.ViewHolder through
 * ButterKnife's Unbinder contract. The constructor looks up each id in the source view and assigns
 * the typed view to the holder, and unbind clears those fields once.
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

/**
 * Class used to get references to views that will be initialized.
 */
public class FollowRequestsAdapter$ViewHolder_ViewBinding implements Unbinder {
  // -------------------- Private --------------------

  private FollowRequestsAdapter.ViewHolder target;

  // -------------------- Public Methods --------------------

  @UiThread
  public FollowRequestsAdapter$ViewHolder_ViewBinding(FollowRequestsAdapter.ViewHolder target,
                                                      View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has the wrong type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'",
        ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'",
        TextView.class);
    target.approve = Utils.findRequiredViewAsType(source, R.id.button_approve, "field 'approve'",
        ImageButton.class);
    target.reject = Utils.findRequiredViewAsType(source, R.id.button_reject, "field 'reject'",
        ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowRequestsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the binding no longer references the holder after
    // unbind.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.approve = null;
    target.reject = null;
  }

}
