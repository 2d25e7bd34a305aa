/*
 * Connects QueueFragment's six annotated view fields to views found by id in an inflated layout,
 * and clears them again on unbind. The constructor looks up each view as required, passing the
 * field name for the error message. unbind nulls the fields and throws if it is called a second
 * time.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class QueueFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private QueueFragment target;

  @UiThread
  public QueueFragment_ViewBinding(QueueFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCollapseButton = Utils.findRequiredView(source, R.id.collapse, "field 'mCollapseButton'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'mPlayPauseButton'", ImageButton.class);
    target.mPrevButton = Utils.findRequiredViewAsType(source, R.id.btn_prev, "field 'mPrevButton'", ImageButton.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mNextButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueueFragment target = this.target;
    // A second unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields is what lets QueueFragment's null check on mBackground detect that the
    // views are gone.
    target.mRecyclerView = null;
    target.mCollapseButton = null;
    target.mBackground = null;
    target.mPlayPauseButton = null;
    target.mPrevButton = null;
    target.mNextButton = null;
  }
}
