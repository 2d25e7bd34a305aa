/*
 * Binds the three views of a connect row to their holder: the constructor finds the title,
 * subtitle and connect button in the source view by id and stores them in the holder's fields, and
 * unbind later sets those fields back to null.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class DiscoverNewPeopleAdapter$ConnectViewHolder_ViewBinding implements Unbinder {
  private DiscoverNewPeopleAdapter.ConnectViewHolder target;

  @UiThread
  public DiscoverNewPeopleAdapter$ConnectViewHolder_ViewBinding(
      DiscoverNewPeopleAdapter.ConnectViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.connect = Utils.findRequiredViewAsType(source, R.id.button_connect, "field 'connect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverNewPeopleAdapter.ConnectViewHolder target = this.target;
    // Clearing target to null makes the binding one-shot, so a second unbind call throws instead
    // of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.connect = null;
  }
}
