/*
 * Attaches the cover, name and artist views of one album tile to its holder's fields. Each view is
 * found by id in the tile view and typed as ImageView or TextView. unbind clears all three fields
 * and refuses a second call.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MusicBrowseAlbumsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicBrowseAlbumsAdapter.ViewHolder target;

  @UiThread
  public MusicBrowseAlbumsAdapter$ViewHolder_ViewBinding(MusicBrowseAlbumsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class stops binding with an error that names the field.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicBrowseAlbumsAdapter.ViewHolder target = this.target;
    // The target is dropped before its fields are nulled, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.artist = null;
  }
}
