/*
 * Fills the four bound fields of a ComposeHeaderView with views found by ID under a source view,
 * and clears them again on unbind. findRequiredView fails with an error naming the field when an
 * ID is missing. The one-argument constructor uses the header itself as the source.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ComposeHeaderView_ViewBinding implements Unbinder {
  private ComposeHeaderView target;

  @UiThread
  public ComposeHeaderView_ViewBinding(ComposeHeaderView target) {
    this(target, target);
  }

  @UiThread
  public ComposeHeaderView_ViewBinding(ComposeHeaderView target, View source) {
    this.target = target;

    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", TextView.class);
    target.mPostingToView = Utils.findRequiredViewAsType(source, R.id.posting_to, "field 'mPostingToView'", TextView.class);
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
  }

  @CallSuper
  @Override
  public void unbind() {
    ComposeHeaderView target = this.target;
    // unbind may run only once: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mPostingToView = null;
    target.mContainer = null;
  }
}
