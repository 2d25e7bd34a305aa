/*
 * Looks up CollectionView's image and title views by id in a source view and assigns them to its
 * fields. unbind sets both fields back to null.
 */
package com.garverex.kewe.view.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

/**
 * This binds CollectionView's fields by id. Each lookup fails, naming the quoted field, if the id
 * is missing or has another type.
 */
public class CollectionView_ViewBinding implements Unbinder {
  private CollectionView target;

  @UiThread
  public CollectionView_ViewBinding(CollectionView target) {
    // The one-argument form searches inside the CollectionView itself.
    this(target, target);
  }

  @UiThread
  public CollectionView_ViewBinding(CollectionView target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes a second unbind throw instead of clearing the fields twice.
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
  }
}
