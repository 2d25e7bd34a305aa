/*
 * Binds SongOptionsFragment's toolbar, list, background and overlay by id after the base class's
 * binding has bound the inherited fields. On unbind, it clears these four fields before handing
 * off to the base unbind.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SongOptionsFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
  private SongOptionsFragment target;

  @UiThread
  public SongOptionsFragment_ViewBinding(SongOptionsFragment target, View source) {
    // The base constructor runs first, so the inherited bindings exist before this class adds its
    // own.
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
  }

  @Override
  public void unbind() {
    SongOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mBackground = null;
    target.mOverlay = null;

    // The base unbind runs last, after this class's fields are cleared, reversing the constructor
    // order. A second unbind throws above, before it is reached.
    super.unbind();
  }
}
