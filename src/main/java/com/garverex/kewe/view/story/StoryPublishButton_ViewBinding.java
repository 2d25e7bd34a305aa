/*
 * Butter Knife Unbinder for StoryPublishButton: the constructor finds five child views of source
 * by id and stores them in the button's fields. It throws if one is missing or if the check view
 * is not a CheckmarkView. unbind nulls the fields and may be called only once.
 */
package com.garverex.kewe.view.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StoryPublishButton_ViewBinding implements Unbinder {
  private StoryPublishButton target;

  @UiThread
  public StoryPublishButton_ViewBinding(StoryPublishButton target) {
    // The button itself is the root searched for the children.
    this(target, target);
  }

  @UiThread
  public StoryPublishButton_ViewBinding(StoryPublishButton target, View source) {
    this.target = target;

    target.mCircle = Utils.findRequiredView(source, R.id.circle, "field 'mCircle'");
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheck'", CheckmarkView.class);
    target.mTrash = Utils.findRequiredView(source, R.id.trash, "field 'mTrash'");
    target.mTrashTop = Utils.findRequiredView(source, R.id.trash_top, "field 'mTrashTop'");
    target.mTrashBottom = Utils.findRequiredView(source, R.id.trash_bottom, "field 'mTrashBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryPublishButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.mCircle = null;
    target.mCheck = null;
    target.mTrash = null;
    target.mTrashTop = null;
    target.mTrashBottom = null;
  }
}
