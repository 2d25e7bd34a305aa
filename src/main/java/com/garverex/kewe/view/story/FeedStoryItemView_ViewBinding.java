/*
 * Connects FeedStoryItemView's annotated fields to the child views of its inflated layout. The
 * constructor looks up each view by id inside the source view, checks its type and assigns it to
 * the field, and unbind sets every field back to null. Each instance serves one bind and one
 * unbind.
 */
package com.garverex.kewe.view.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;

public class FeedStoryItemView_ViewBinding implements Unbinder {
  private FeedStoryItemView target;

  @UiThread
  public FeedStoryItemView_ViewBinding(FeedStoryItemView target) {
    // With one argument, the target view itself is the tree searched for its children.
    this(target, target);
  }

  @UiThread
  public FeedStoryItemView_ViewBinding(FeedStoryItemView target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field given here.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mStoryIndicator = Utils.findRequiredViewAsType(source, R.id.story_indicator, "field 'mStoryIndicator'", UserStoryIndicator.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
    // No type check is needed, since these two fields are declared as plain View.
    target.mSelectedCircle = Utils.findRequiredView(source, R.id.selected_circle, "field 'mSelectedCircle'");
    target.mSelectedCheck = Utils.findRequiredViewAsType(source, R.id.selected_check, "field 'mSelectedCheck'", CheckmarkView.class);
    target.mSelectedBadge = Utils.findRequiredViewAsType(source, R.id.selected_badge, "field 'mSelectedBadge'", TextView.class);
    target.mNewStory = Utils.findRequiredView(source, R.id.new_story, "field 'mNewStory'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedStoryItemView target = this.target;
    // Calling unbind a second time is an error, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mStoryIndicator = null;
    target.mProgress = null;
    target.mSelectedCircle = null;
    target.mSelectedCheck = null;
    target.mSelectedBadge = null;
    target.mNewStory = null;
  }
}
