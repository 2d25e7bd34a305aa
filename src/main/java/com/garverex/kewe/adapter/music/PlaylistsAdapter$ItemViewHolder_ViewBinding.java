/*
 * Fills the cover, title and song-count views of a PlaylistsAdapter.ItemViewHolder from the row
 * view by id. Each lookup throws if the id is missing or the view has the wrong class. unbind
 * nulls the fields and the stored holder and may run only once.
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

public class PlaylistsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PlaylistsAdapter.ItemViewHolder target;

  @UiThread
  public PlaylistsAdapter$ItemViewHolder_ViewBinding(PlaylistsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.songsCount = Utils.findRequiredViewAsType(source, R.id.songs_count, "field 'songsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistsAdapter.ItemViewHolder target = this.target;
    // Once unbind has nulled target, any further call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.songsCount = null;
  }
}
