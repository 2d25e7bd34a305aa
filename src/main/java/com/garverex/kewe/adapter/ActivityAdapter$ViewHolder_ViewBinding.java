/*
 * Binds the five views of an activity row to the holder's fields by looking each up by id in the
 * source view: the info container, avatar, thumbnails container, text and date. The lookup fails
 * if any view is missing or not of the declared type. Unbinding drops the holder reference and
 * clears all five fields.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivityAdapter.ViewHolder target;

  @UiThread
  public ActivityAdapter$ViewHolder_ViewBinding(ActivityAdapter.ViewHolder target, View source) {
    this.target = target;

    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.activity_info_container, "field 'infoContainer'", ViewGroup.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.post_thumbnails_group, "field 'group'", ViewGroup.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.activity_text, "field 'text'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.activity_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a repeated unbind hits the check above instead of nulling
    // fields twice.
    this.target = null;

    target.infoContainer = null;
    target.avatar = null;
    target.group = null;
    target.text = null;
    target.date = null;
  }
}
