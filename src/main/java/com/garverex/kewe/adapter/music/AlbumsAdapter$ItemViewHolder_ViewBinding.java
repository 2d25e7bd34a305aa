/*
 * Wires an AlbumsAdapter.ItemViewHolder to its inflated layout. The constructor looks up four
 * child views of source by id and stores them in the holder's fields, and unbind clears them
 * again. Each lookup is required, so a missing id or a view of another class fails at bind time
 * with a message naming the field.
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

public class AlbumsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AlbumsAdapter.ItemViewHolder target;

  @UiThread
  public AlbumsAdapter$ItemViewHolder_ViewBinding(AlbumsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.songsCount = Utils.findRequiredViewAsType(source, R.id.songs_count, "field 'songsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumsAdapter.ItemViewHolder target = this.target;
    // Only the first unbind succeeds. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.subtitle = null;
    target.songsCount = null;
  }
}
