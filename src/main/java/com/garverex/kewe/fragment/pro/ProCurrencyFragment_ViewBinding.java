/*
 * Assigns the currency fragment's list view from an inflated layout and clears it on unbind. A
 * missing or non-ListView view throws at construction, and a second unbind throws
 * IllegalStateException.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class ProCurrencyFragment_ViewBinding implements Unbinder {
  private ProCurrencyFragment target;

  @UiThread
  public ProCurrencyFragment_ViewBinding(ProCurrencyFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProCurrencyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
