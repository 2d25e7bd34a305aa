/*
 * Butter Knife Unbinder for StoryPreviewContainerView: the constructor looks up six child views of
 * source by id and writes them into the target's fields, and unbind clears those fields.
 * findRequiredView throws if an id is absent, and the typed lookups also check the view's class,
 * so a layout missing any of these views fails at bind time. unbind works only once; a second call
 * throws.
 */
package com.garverex.kewe.view.story;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StoryPreviewContainerView_ViewBinding implements Unbinder {
  private StoryPreviewContainerView target;

  @UiThread
  public StoryPreviewContainerView_ViewBinding(StoryPreviewContainerView target) {
    // Uses the target view itself as the root for the lookups.
    this(target, target);
  }

  @UiThread
  public StoryPreviewContainerView_ViewBinding(StoryPreviewContainerView target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", GLSurfaceView.class);
    target.mCanvasView = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'mCanvasView'", StoryCanvasView.class);
    target.mOverlayContainer = Utils.findRequiredViewAsType(source, R.id.overlay_container, "field 'mOverlayContainer'", ViewGroup.class);
    target.mBrushPreview = Utils.findRequiredViewAsType(source, R.id.brush_preview, "field 'mBrushPreview'", BrushPreview.class);
    // Kept as a plain View, so no type check applies to this field.
    target.mTextEditorOverlay = Utils.findRequiredView(source, R.id.text_editor_overlay, "field 'mTextEditorOverlay'");
    target.mTextEditorContainer = Utils.findRequiredViewAsType(source, R.id.text_editor_container, "field 'mTextEditorContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryPreviewContainerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call reaches the exception above.
    this.target = null;

    target.mSurfaceView = null;
    target.mCanvasView = null;
    target.mOverlayContainer = null;
    target.mBrushPreview = null;
    target.mTextEditorOverlay = null;
    target.mTextEditorContainer = null;
  }
}
