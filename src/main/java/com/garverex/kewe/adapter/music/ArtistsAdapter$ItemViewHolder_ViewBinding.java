/*
 * Binds the image, title and songs-count views of ArtistsAdapter.ItemViewHolder from source by id,
 * throwing with the field name if a view is missing or of another class. unbind nulls those fields
 * and drops the holder.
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

public class ArtistsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ArtistsAdapter.ItemViewHolder target;

  @UiThread
  public ArtistsAdapter$ItemViewHolder_ViewBinding(ArtistsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.songsCount = Utils.findRequiredViewAsType(source, R.id.songs_count, "field 'songsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistsAdapter.ItemViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.songsCount = null;
  }
}
