/*
 * Binds the name and address text views of a VenuesAdapter.ViewHolder from a row and clears them
 * on unbind. Both views are required TextViews, and unbind may run only once; the second call
 * finds no target and throws IllegalStateException.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class VenuesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VenuesAdapter.ViewHolder target;

  @UiThread
  public VenuesAdapter$ViewHolder_ViewBinding(VenuesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted description names the holder field and appears in the exception thrown when the
    // view is missing.
    target.name = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.venue_address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenuesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
  }
}
