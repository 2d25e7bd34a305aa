/*
 * Links SearchedQueriesAdapter.ViewHolder to its layout for ButterKnife: the constructor looks up
 * the query TextView in the source view and stores it in the holder, and unbind clears that field.
 * Unbind works once; a second call throws.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SearchedQueriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchedQueriesAdapter.ViewHolder target;

  @UiThread
  public SearchedQueriesAdapter$ViewHolder_ViewBinding(SearchedQueriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if no view with this id exists in source or it is not a TextView, naming the field in
    // the message.
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchedQueriesAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind fail, so bindings are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.query = null;
  }
}
