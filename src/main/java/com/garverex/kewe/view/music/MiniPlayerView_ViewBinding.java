/*
 * Connects MiniPlayerView's annotated fields to views found inside a source view, and clears those
 * fields again on unbind. The one-argument constructor searches the target view itself.
 */
package com.garverex.kewe.view.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MiniPlayerView_ViewBinding implements Unbinder {
  private MiniPlayerView target;

  @UiThread
  public MiniPlayerView_ViewBinding(MiniPlayerView target) {
    this(target, target);
  }

  @UiThread
  public MiniPlayerView_ViewBinding(MiniPlayerView target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'mPlayPauseButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniPlayerView target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to its child views.
    target.mProgressBar = null;
    target.mCover = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mPlayPauseButton = null;
  }
}
