/*
 * Binds each view field of a PlaylistAdapter.HeaderViewHolder to a child of the row view by
 * resource id, and clears those fields again on unbind. The constructor looks up all eight views
 * at once through Utils.findRequiredViewAsType. That call throws if an id is not found under
 * source or the view is not of the requested class. The holder is kept so that unbind can null the
 * same fields later.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PlaylistAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PlaylistAdapter.HeaderViewHolder target;

  @UiThread
  public PlaylistAdapter$HeaderViewHolder_ViewBinding(PlaylistAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.shuffle = Utils.findRequiredViewAsType(source, R.id.btn_shuffle, "field 'shuffle'", Button.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'save'", ImageButton.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'more'", ImageButton.class);
    target.downloadLabel = Utils.findRequiredViewAsType(source, R.id.label_download, "field 'downloadLabel'", TextView.class);
    target.downloadSwitch = Utils.findRequiredViewAsType(source, R.id.switch_download, "field 'downloadSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.HeaderViewHolder target = this.target;
    // A second unbind on the same instance throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are cleared, so the instance counts as
    // unbound from this point on.
    this.target = null;

    target.cover = null;
    target.title = null;
    target.subtitle = null;
    target.shuffle = null;
    target.save = null;
    target.more = null;
    target.downloadLabel = null;
    target.downloadSwitch = null;
  }
}
