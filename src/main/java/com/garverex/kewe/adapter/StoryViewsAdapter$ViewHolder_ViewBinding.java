/*
 * Binds the four view fields of a StoryViewsAdapter.ViewHolder to children of its item view and
 * clears them again through Unbinder. The constructor resolves each id inside source and fails
 * when a view is missing or is of another type. unbind nulls the same four fields and may run only
 * once.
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

public class StoryViewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoryViewsAdapter.ViewHolder target;

  @UiThread
  public StoryViewsAdapter$ViewHolder_ViewBinding(StoryViewsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.user_badge, "field 'badge'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryViewsAdapter.ViewHolder target = this.target;
    // Target is nulled before the fields, so a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.username = null;
    target.name = null;
    target.badge = null;
  }
}
