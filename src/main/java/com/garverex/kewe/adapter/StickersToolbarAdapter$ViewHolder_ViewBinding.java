/*
 * Looks up the icon button and the separator view in a sticker toolbar item and stores them in the
 * holder's fields. It is built with the holder and the item's root view. unbind() clears both
 * fields and detaches the holder, so it can run only once per binding.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StickersToolbarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickersToolbarAdapter.ViewHolder target;

  @UiThread
  public StickersToolbarAdapter$ViewHolder_ViewBinding(StickersToolbarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the icon view is absent or is not an
    // ImageButton.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageButton.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StickersToolbarAdapter.ViewHolder target = this.target;
    // A second unbind() throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.separator = null;
  }
}
