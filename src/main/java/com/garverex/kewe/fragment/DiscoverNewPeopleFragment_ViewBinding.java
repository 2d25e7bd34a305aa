/*
 * ButterKnife binding for DiscoverNewPeopleFragment: the constructor copies three views from the
 * inflated layout into the fragment's fields, and unbind sets them back to null. The binding holds
 * the fragment only until unbind, which may run once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

/**
 * Binds DiscoverNewPeopleFragment's view fields from the inflated layout. Each lookup throws if
 * the id is absent or the view has another type.
 */
public class DiscoverNewPeopleFragment_ViewBinding implements Unbinder {
  private DiscoverNewPeopleFragment target;

  @UiThread
  public DiscoverNewPeopleFragment_ViewBinding(DiscoverNewPeopleFragment target, View source) {
    // Kept so that unbind knows which fragment's fields to clear.
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DiscoverNewPeopleFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be collected while the fragment itself lives on.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
