/*
 * Finds the search view's text field and its back and clear buttons inside a source view and
 * stores them on the target's fields, then sets those fields back to null on unbind. The
 * one-argument constructor uses the target as its own source, and unbind may run only once per
 * binding.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class DiscoverSearchView_ViewBinding implements Unbinder {
  private DiscoverSearchView target;

  @UiThread
  public DiscoverSearchView_ViewBinding(DiscoverSearchView target) {
    this(target, target);
  }

  @UiThread
  public DiscoverSearchView_ViewBinding(DiscoverSearchView target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mBackButton = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackButton'");
    target.mClearButton = Utils.findRequiredView(source, R.id.btn_clear, "field 'mClearButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSearchView target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mBackButton = null;
    target.mClearButton = null;
  }
}
