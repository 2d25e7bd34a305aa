/*
 * Binds the toolbar and recycler view of an AlbumsFragment after its parent binding has run.
 * unbind clears these two fields before delegating to the parent, and it throws if the bindings
 * were already cleared. Both lookups are required, so a layout missing either id fails at
 * construction.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class AlbumsFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
  private AlbumsFragment target;

  @UiThread
  public AlbumsFragment_ViewBinding(AlbumsFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
