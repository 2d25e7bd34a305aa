/*
 * Connects DashboardItemView's annotated fields to views found by id, and later releases them. The
 * constructor looks up each required view in the source and casts it to the field's type. unbind
 * clears the stored target and then the fields, so each binding instance can be unbound only once.
 */
package com.garverex.kewe.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class DashboardItemView_ViewBinding implements Unbinder {
  private DashboardItemView target;

  @UiThread
  public DashboardItemView_ViewBinding(DashboardItemView target) {
    // With no separate source given, the view itself is searched for its children.
    this(target, target);
  }

  @UiThread
  public DashboardItemView_ViewBinding(DashboardItemView target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time rather than as a later null.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
    target.mChangeContainer = Utils.findRequiredViewAsType(source, R.id.change_container, "field 'mChangeContainer'", ViewGroup.class);
    target.mChange = Utils.findRequiredViewAsType(source, R.id.change, "field 'mChange'", TextView.class);
    target.mChangeIcon = Utils.findRequiredViewAsType(source, R.id.change_icon, "field 'mChangeIcon'", ImageView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", SplineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardItemView target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind throws here instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mAmount = null;
    target.mChangeContainer = null;
    target.mChange = null;
    target.mChangeIcon = null;
    target.mChart = null;
  }
}
