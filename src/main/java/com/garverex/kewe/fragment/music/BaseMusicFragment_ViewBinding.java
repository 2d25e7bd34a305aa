/*
 * Binds the mini player view of a BaseMusicFragment from an inflated layout and clears it again
 * later; the cleared target reference is what marks a binding as used, so unbind works once per
 * binding.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.music.MiniPlayerView;

public class BaseMusicFragment_ViewBinding implements Unbinder {
  private BaseMusicFragment target;

  @UiThread
  public BaseMusicFragment_ViewBinding(BaseMusicFragment target, View source) {
    this.target = target;

    target.mMiniPlayer = Utils.findRequiredViewAsType(source, R.id.mini_player, "field 'mMiniPlayer'", MiniPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMusicFragment target = this.target;
    // A second unbind finds target already null and fails here rather than clearing the field
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMiniPlayer = null;
  }
}
