/*
 * Fills the date, amount, account, created and sent TextViews of a PaymentsAdapter row from its
 * inflated view, and clears them on unbind.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PaymentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentsAdapter.ViewHolder target;

  @UiThread
  public PaymentsAdapter$ViewHolder_ViewBinding(PaymentsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not a TextView, so a
    // bound holder has no null fields.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.info_account, "field 'account'", TextView.class);
    target.created = Utils.findRequiredViewAsType(source, R.id.info_created, "field 'created'", TextView.class);
    target.sent = Utils.findRequiredViewAsType(source, R.id.info_sent, "field 'sent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentsAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed; the next call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.amount = null;
    target.account = null;
    target.created = null;
    target.sent = null;
  }
}
