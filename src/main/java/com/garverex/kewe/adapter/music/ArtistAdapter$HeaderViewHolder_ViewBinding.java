/*
 * Binds the five header views of ArtistAdapter.HeaderViewHolder from source by id: cover image,
 * title, follow button, listeners text and shuffle button. Any missing view, or one of another
 * class, throws with the field name. unbind nulls those fields and drops the holder reference, so
 * the views are no longer reachable through this binding.
 */
package com.garverex.kewe.adapter.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ArtistAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ArtistAdapter.HeaderViewHolder target;

  @UiThread
  public ArtistAdapter$HeaderViewHolder_ViewBinding(ArtistAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'follow'", Button.class);
    target.listeners = Utils.findRequiredViewAsType(source, R.id.listeners, "field 'listeners'", TextView.class);
    target.shuffle = Utils.findRequiredViewAsType(source, R.id.btn_shuffle, "field 'shuffle'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistAdapter.HeaderViewHolder target = this.target;
    // A repeat unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.follow = null;
    target.listeners = null;
    target.shuffle = null;
  }
}
