/*
 * Connects a StorySettingsFragment's view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in the given root view and stores the result in the
 * matching fragment field. unbind sets all those fields back to null, drops the fragment
 * reference, and may be called only once.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StorySettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private StorySettingsFragment target;

  @UiThread
  public StorySettingsFragment_ViewBinding(StorySettingsFragment target, View source) {
    this.target = target;

    // A view missing from the layout makes the lookup fail with the quoted field name in the
    // message; the typed lookups also cast to the given class, so a view of the wrong type fails
    // here too.
    target.mHideFromButton = Utils.findRequiredView(source, R.id.btn_hide_from, "field 'mHideFromButton'");
    target.mHideFromCount = Utils.findRequiredViewAsType(source, R.id.hide_from_count, "field 'mHideFromCount'", TextView.class);
    target.mRepliesFollowersButton = Utils.findRequiredView(source, R.id.btn_replies_followers, "field 'mRepliesFollowersButton'");
    target.mRepliesFollowingButton = Utils.findRequiredView(source, R.id.btn_replies_following, "field 'mRepliesFollowingButton'");
    target.mRepliesOffButton = Utils.findRequiredView(source, R.id.btn_replies_off, "field 'mRepliesOffButton'");
    target.mRepliesFollowersRadio = Utils.findRequiredViewAsType(source, R.id.radio_replies_followers, "field 'mRepliesFollowersRadio'", RadioButton.class);
    target.mRepliesFollowingRadio = Utils.findRequiredViewAsType(source, R.id.radio_replies_following, "field 'mRepliesFollowingRadio'", RadioButton.class);
    target.mRepliesOffRadio = Utils.findRequiredViewAsType(source, R.id.radio_replies_off, "field 'mRepliesOffRadio'", RadioButton.class);
    target.mSavePhotosButton = Utils.findRequiredView(source, R.id.btn_save_photos, "field 'mSavePhotosButton'");
    target.mSavePhotosSwitch = Utils.findRequiredViewAsType(source, R.id.switch_save_photos, "field 'mSavePhotosSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorySettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the fragment and any later unbind
    // throws.
    this.target = null;

    // After this, the fragment no longer holds any of its views, and code that reaches these
    // fields later finds null.
    target.mHideFromButton = null;
    target.mHideFromCount = null;
    target.mRepliesFollowersButton = null;
    target.mRepliesFollowingButton = null;
    target.mRepliesOffButton = null;
    target.mRepliesFollowersRadio = null;
    target.mRepliesFollowingRadio = null;
    target.mRepliesOffRadio = null;
    target.mSavePhotosButton = null;
    target.mSavePhotosSwitch = null;
  }
}
