/*
 * Fills the title TextView and connect Button fields of a FriendsAdapter header holder from its
 * inflated view, and clears them again on unbind.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class FriendsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FriendsAdapter.HeaderViewHolder target;

  @UiThread
  public FriendsAdapter$HeaderViewHolder_ViewBinding(FriendsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the requested
    // type, so a bound holder never has these fields null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.connect = Utils.findRequiredViewAsType(source, R.id.connect, "field 'connect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAdapter.HeaderViewHolder target = this.target;
    // Only one unbind is allowed; target is nulled first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.connect = null;
  }
}
