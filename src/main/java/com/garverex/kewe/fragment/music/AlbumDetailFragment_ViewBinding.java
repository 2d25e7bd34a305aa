/*
 * Binds the toolbar, list, background and overlay views of an AlbumDetailFragment on top of the
 * fields that the BaseMusicFragment parent binding handles. The constructor lets the parent bind
 * first, then looks up the four views by id. unbind clears them before handing off to the parent's
 * unbind, so one call releases both levels and a repeated call throws before the parent is
 * reached.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class AlbumDetailFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
  private AlbumDetailFragment target;

  @UiThread
  public AlbumDetailFragment_ViewBinding(AlbumDetailFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
  }

  @Override
  public void unbind() {
    AlbumDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mBackground = null;
    target.mOverlay = null;

    super.unbind();
  }
}
