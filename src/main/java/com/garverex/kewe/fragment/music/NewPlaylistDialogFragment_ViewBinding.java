/*
 * Binds the name field and the Cancel and Create buttons of NewPlaylistDialogFragment by id from
 * its view, and nulls them on unbind. unbind may run once only; a second call throws because the
 * target reference is already cleared.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class NewPlaylistDialogFragment_ViewBinding implements Unbinder {
  private NewPlaylistDialogFragment target;

  @UiThread
  public NewPlaylistDialogFragment_ViewBinding(NewPlaylistDialogFragment target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout missing one of these ids fails while
    // binding.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    target.mCreateButton = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'mCreateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPlaylistDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind call throw.
    this.target = null;

    target.mEditText = null;
    target.mCancelButton = null;
    target.mCreateButton = null;
  }
}
