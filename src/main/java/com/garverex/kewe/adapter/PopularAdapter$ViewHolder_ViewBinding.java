/*
 * Binds a PopularAdapter.ViewHolder to its views. The constructor finds the post thumbnail and the
 * AutoResizeTextView in source and stores them on the holder, and unbind nulls both and throws if
 * it is called a second time.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.AutoResizeTextView;

public class PopularAdapter$ViewHolder_ViewBinding implements Unbinder {

  private PopularAdapter.ViewHolder target;

  @UiThread
  public PopularAdapter$ViewHolder_ViewBinding(PopularAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.post_thumbnail, "field 'thumbnail'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'text'", AutoResizeTextView.class);
  }

  /**
   * Subclasses that override unbind must call through so these two fields are cleared too.
   */
  @CallSuper
  @Override
  public void unbind() {
    PopularAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.text = null;
  }
}
