/*
 * Copies the icon and separator views of one toolbar row into a
 * StickerPacksToolbarAdapter.ViewHolder and clears them again. A missing id makes construction
 * throw. unbind nulls both fields and the holder reference, and a second call throws because
 * target is already null.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StickerPacksToolbarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerPacksToolbarAdapter.ViewHolder target;

  @UiThread
  public StickerPacksToolbarAdapter$ViewHolder_ViewBinding(StickerPacksToolbarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageButton.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerPacksToolbarAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.separator = null;
  }
}
