/*
 * Binds ArtistDetailFragment's toolbar and recycler view from the inflated view after the base
 * class has bound its own fields. unbind clears them before the base class clears its own.
 * findRequiredViewAsType fails when an id is missing or has the wrong type, and a second unbind
 * throws IllegalStateException.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ArtistDetailFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
  private ArtistDetailFragment target;

  @UiThread
  public ArtistDetailFragment_ViewBinding(ArtistDetailFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArtistDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
