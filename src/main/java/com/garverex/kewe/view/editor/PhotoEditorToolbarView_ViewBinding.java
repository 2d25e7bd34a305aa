/*
 * Fills and clears the ButterKnife-bound button fields of a PhotoEditorToolbarView. The
 * constructor looks up all five buttons by id in the source view and assigns them. unbind nulls
 * them and can only succeed once per binding.
 */
package com.garverex.kewe.view.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PhotoEditorToolbarView_ViewBinding implements Unbinder {
  private PhotoEditorToolbarView target;

  @UiThread
  public PhotoEditorToolbarView_ViewBinding(PhotoEditorToolbarView target) {
    // Uses the toolbar view itself as the root in which the button ids are searched.
    this(target, target);
  }

  @UiThread
  public PhotoEditorToolbarView_ViewBinding(PhotoEditorToolbarView target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if its id is not present in the source view.
    target.mFiltersButton = Utils.findRequiredView(source, R.id.btn_filters, "field 'mFiltersButton'");
    target.mAdjustmentsButton = Utils.findRequiredView(source, R.id.btn_adjustments, "field 'mAdjustmentsButton'");
    target.mTextButton = Utils.findRequiredView(source, R.id.btn_text, "field 'mTextButton'");
    target.mStickersButton = Utils.findRequiredView(source, R.id.btn_stickers, "field 'mStickersButton'");
    target.mDrawButton = Utils.findRequiredView(source, R.id.btn_draw, "field 'mDrawButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoEditorToolbarView target = this.target;
    // Rejects a repeated unbind, since the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFiltersButton = null;
    target.mAdjustmentsButton = null;
    target.mTextButton = null;
    target.mStickersButton = null;
    target.mDrawButton = null;
  }
}
