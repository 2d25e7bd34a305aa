/*
 * Butter Knife binding for SubscriptionTermsActivity. The constructor finds the toolbar and
 * bullets views under a root view and writes them into the activity's fields. By default, that
 * root is the window's decor view. unbind nulls those fields and the stored target. A second
 * unbind call throws IllegalStateException.
 */
package com.garverex.kewe.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionTermsActivity_ViewBinding implements Unbinder {
  private SubscriptionTermsActivity target;

  @UiThread
  public SubscriptionTermsActivity_ViewBinding(SubscriptionTermsActivity target) {
    // Uses the decor view as the root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionTermsActivity_ViewBinding(SubscriptionTermsActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType requires a view with that id and type; the quoted text
    // names the field in its error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBulletsTextView = Utils.findRequiredViewAsType(source, R.id.bullets, "field 'mBulletsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionTermsActivity target = this.target;
    // target is nulled below, so this check makes each binding unbind once and reject later calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBulletsTextView = null;
  }
}
