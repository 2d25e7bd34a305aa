/*
 * Binds the name and artist text views and the more button of ArtistAdapter.SongViewHolder by id
 * from source, and unbind releases them. A missing view, or one of another class, throws and names
 * the field.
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

public class ArtistAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private ArtistAdapter.SongViewHolder target;

  @UiThread
  public ArtistAdapter$SongViewHolder_ViewBinding(ArtistAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'more'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistAdapter.SongViewHolder target = this.target;
    // Clearing target first makes a repeat call fail at the check above instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.artist = null;
    target.more = null;
  }
}
