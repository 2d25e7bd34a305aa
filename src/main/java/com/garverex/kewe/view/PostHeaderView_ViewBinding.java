/*
 * Looks up each of PostHeaderView's five bound child views by id and assigns them to its fields;
 * unbind clears them again. The quoted field names appear in the error raised when a required id
 * is missing from the layout.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PostHeaderView_ViewBinding implements Unbinder {
  private PostHeaderView target;

  @UiThread
  public PostHeaderView_ViewBinding(PostHeaderView target) {
    // The view is both the owner of the fields and the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public PostHeaderView_ViewBinding(PostHeaderView target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.post_location, "field 'location'", TextView.class);
    target.originalUsername = Utils.findRequiredViewAsType(source, R.id.original_user_username, "field 'originalUsername'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostHeaderView target = this.target;
    // A second unbind throws instead of passing silently. target is nulled before the fields, so
    // every repeat call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.location = null;
    target.originalUsername = null;
    target.avatar = null;
    target.date = null;
  }
}
