/*
 * Assigns a MusicMyFragment's recycler view from the layout passed to the constructor and releases
 * it on unbind, which succeeds for exactly one call.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MusicMyFragment_ViewBinding implements Unbinder {
  private MusicMyFragment target;

  @UiThread
  public MusicMyFragment_ViewBinding(MusicMyFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicMyFragment target = this.target;
    // The null target is the only record that unbind already ran; because the check comes first, a
    // repeat call throws before touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
