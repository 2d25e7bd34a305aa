/*
 * Binds a comment row's five views to the CommentsAdapter.ViewHolder fields by resource id, and
 * unbind clears them again.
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

public class CommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.ViewHolder target;

  @UiThread
  public CommentsAdapter$ViewHolder_ViewBinding(CommentsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or, for the typed lookups, if the view is
    // not of the given class; the quoted string names the field in that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'date'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'text'", TextView.class);
    target.reply = Utils.findRequiredView(source, R.id.btn_reply, "field 'reply'");
    target.more = Utils.findRequiredView(source, R.id.btn_more, "field 'more'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsAdapter.ViewHolder target = this.target;
    // The target reference is cleared before the fields, so a second unbind call fails here
    // instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.date = null;
    target.text = null;
    target.reply = null;
    target.more = null;
  }
}
