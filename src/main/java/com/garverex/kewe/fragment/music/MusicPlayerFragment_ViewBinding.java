/*
 * Attaches the views of a music player screen to the fields of a MusicPlayerFragment, and later
 * detaches them. The constructor finds each view in the source hierarchy by resource id and stores
 * it on the target. unbind nulls the same sixteen fields and forgets the target. Construction must
 * come first, and unbind works only once per instance, because a second call finds the target
 * already cleared and throws.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class MusicPlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound. It becomes null in unbind, and that is how a repeated
   * unbind is detected.
   */
  private MusicPlayerFragment target;

  @UiThread
  public MusicPlayerFragment_ViewBinding(MusicPlayerFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mCoverPager = Utils.findRequiredViewAsType(source, R.id.cover_pager, "field 'mCoverPager'", ViewPager.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mArtist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'mArtist'", TextView.class);
    target.mPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'mPlayPauseButton'", ImageButton.class);
    target.mPrevButton = Utils.findRequiredViewAsType(source, R.id.btn_prev, "field 'mPrevButton'", ImageButton.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mNextButton'", ImageButton.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mElapsedTimeView = Utils.findRequiredViewAsType(source, R.id.time_elapsed, "field 'mElapsedTimeView'", TextView.class);
    target.mRemainingTimeView = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'mRemainingTimeView'", TextView.class);
    // The collapse and queue lookups use the untyped findRequiredView. They return a plain View
    // with no class check, so any widget under these ids is accepted.
    target.mCollapseButton = Utils.findRequiredView(source, R.id.collapse, "field 'mCollapseButton'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mSaveButton'", ImageButton.class);
    target.mMoreButton = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'mMoreButton'", ImageButton.class);
    target.mQueueButton = Utils.findRequiredView(source, R.id.btn_queue, "field 'mQueueButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference stops the fragment from holding on to a view hierarchy that
    // has been torn down.
    target.mTitle = null;
    target.mSubtitle = null;
    target.mCoverPager = null;
    target.mName = null;
    target.mArtist = null;
    target.mPlayPauseButton = null;
    target.mPrevButton = null;
    target.mNextButton = null;
    target.mSeekBar = null;
    target.mElapsedTimeView = null;
    target.mRemainingTimeView = null;
    target.mCollapseButton = null;
    target.mBackground = null;
    target.mSaveButton = null;
    target.mMoreButton = null;
    target.mQueueButton = null;
  }
}
