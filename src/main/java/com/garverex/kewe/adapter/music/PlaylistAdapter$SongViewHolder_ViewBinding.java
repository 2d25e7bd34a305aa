/*
 * Gives a PlaylistAdapter.SongViewHolder its three row views. The constructor resolves name,
 * artist and the overflow button by id from source and stores them in the holder's fields. unbind
 * nulls those fields and the stored target, and throws if it is called a second time.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PlaylistAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.SongViewHolder target;

  @UiThread
  public PlaylistAdapter$SongViewHolder_ViewBinding(PlaylistAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the view cannot be found or
    // cast.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'more'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.SongViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.artist = null;
    target.more = null;
  }
}
