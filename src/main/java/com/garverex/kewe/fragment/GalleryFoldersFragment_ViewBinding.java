/*
 * Binds the single ListView of GalleryFoldersFragment from the source view's list id and clears
 * that field again on unbind.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class GalleryFoldersFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind.
   */
  private GalleryFoldersFragment target;

  @UiThread
  public GalleryFoldersFragment_ViewBinding(GalleryFoldersFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFoldersFragment target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
