/*
 * Fills and clears the ButterKnife-bound fields of an EditorToolbarConfirmView. The constructor
 * looks up each view by id and assigns it to the target's field. unbind nulls those fields and can
 * only succeed once.
 */
package com.garverex.kewe.view.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class EditorToolbarConfirmView_ViewBinding implements Unbinder {
  private EditorToolbarConfirmView target;

  @UiThread
  public EditorToolbarConfirmView_ViewBinding(EditorToolbarConfirmView target) {
    // Uses the view itself as the root in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public EditorToolbarConfirmView_ViewBinding(EditorToolbarConfirmView target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted field name when the id is absent. The title lookup
    // also checks that the view is a TextView.
    target.mCancelButton = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton'");
    target.mConfirmButton = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.editing_interface_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorToolbarConfirmView target = this.target;
    // A second unbind is rejected because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mConfirmButton = null;
    target.mTitle = null;
  }
}
