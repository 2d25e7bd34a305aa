/*
 * Looks up the toolbar and the list view in an inflated layout and assigns them to the fragment.
 * On unbind it clears them again, after which the parent class handles its own bindings.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SongsFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
  private SongsFragment target;

  @UiThread
  public SongsFragment_ViewBinding(SongsFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the field, if the id is absent or the view has a different type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongsFragment target = this.target;
    // Unbinding twice is an error. The target is cleared first, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
