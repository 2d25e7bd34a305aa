/*
 * Attaches the six views of the spotlight card to the holder's fields: the title, subtitle, album
 * name, artist line, song count and cover image. It detaches them again when unbound. The
 * constructor looks each view up by id in the card view, and unbind nulls every field once the
 * target reference is dropped.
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

public class MusicBrowseAdapter$SpotlightViewHolder_ViewBinding implements Unbinder {
  private MusicBrowseAdapter.SpotlightViewHolder target;

  @UiThread
  public MusicBrowseAdapter$SpotlightViewHolder_ViewBinding(MusicBrowseAdapter.SpotlightViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.songs = Utils.findRequiredViewAsType(source, R.id.songs, "field 'songs'", TextView.class);
    // The cover is typed as an ImageView, unlike the other five text views, so the layout's cover
    // id must refer to an image view.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicBrowseAdapter.SpotlightViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.name = null;
    target.artist = null;
    target.songs = null;
    target.cover = null;
  }
}
