/*
 * Gives PlaylistsAdapter.ButtonViewHolder its single button, looked up by R.id.btn and required to
 * be a Button. unbind clears that field, and a second call throws because target is already null.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PlaylistsAdapter$ButtonViewHolder_ViewBinding implements Unbinder {
  private PlaylistsAdapter.ButtonViewHolder target;

  @UiThread
  public PlaylistsAdapter$ButtonViewHolder_ViewBinding(PlaylistsAdapter.ButtonViewHolder target,
      View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.btn, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistsAdapter.ButtonViewHolder target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
  }
}
