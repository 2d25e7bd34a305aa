/*
 * Looks up NewMessageFragment's query field and list by id in the inflated layout and assigns them
 * to its fields. The constructor fails if either view is missing or has the wrong type. unbind
 * nulls both fields and may run only once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class NewMessageFragment_ViewBinding implements Unbinder {
  private NewMessageFragment target;

  @UiThread
  public NewMessageFragment_ViewBinding(NewMessageFragment target, View source) {
    this.target = target;

    target.mQueryView = Utils.findRequiredViewAsType(source, R.id.query, "field 'mQueryView'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMessageFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQueryView = null;
    target.mList = null;
  }
}
