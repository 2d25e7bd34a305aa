/*
 * Binds the canvas view to DrawingViewerFragment. The constructor looks up R.id.canvas in the
 * source view, checks it is a CanvasView, and stores it in the fragment's field. unbind nulls that
 * field and forgets the target, so a second unbind throws IllegalStateException.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.draw.CanvasView;

public class DrawingViewerFragment_ViewBinding implements Unbinder {
  private DrawingViewerFragment target;

  @UiThread
  public DrawingViewerFragment_ViewBinding(DrawingViewerFragment target, View source) {
    this.target = target;

    target.mCanvasView = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'mCanvasView'", CanvasView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawingViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCanvasView = null;
  }
}
