/*
 * Looks up the image, title and description views of a WelcomePageFragment by id, stores them in
 * its fields, and nulls them on unbind. Each id must be present with the stated class, or the
 * lookup throws. A second unbind throws IllegalStateException.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class WelcomePageFragment_ViewBinding implements Unbinder {
  private WelcomePageFragment target;

  @UiThread
  public WelcomePageFragment_ViewBinding(WelcomePageFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references so the fragment does not keep the old layout.
    target.mImageView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
  }
}
