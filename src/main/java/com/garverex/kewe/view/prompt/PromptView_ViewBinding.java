/*
 * Binds the five shared views of a PromptView to their ids within a source view and nulls them on
 * unbind. The per-prompt binding classes extend this class and add their own fields. They call
 * this constructor first and call this unbind last, after clearing their own fields.
 */
package com.garverex.kewe.view.prompt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PromptView_ViewBinding implements Unbinder {
    private PromptView target;

    @UiThread
    public PromptView_ViewBinding(PromptView target) {
        // The single-argument form searches the prompt view itself.
        this(target, target);
    }

    @UiThread
    public PromptView_ViewBinding(PromptView target, View source) {
        this.target = target;

        // Fields typed as plain View are only checked for presence, while the close button is also
        // checked to be an ImageButton. A missing id or a type mismatch throws.
        target.mPromptView = Utils.findRequiredView(source, R.id.prompt, "field 'mPromptView'");
        target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mCloseButton'", ImageButton.class);
        target.mDismissView = Utils.findRequiredView(source, R.id.dismiss, "field 'mDismissView'");
        target.mUndoButton = Utils.findRequiredView(source, R.id.btn_undo, "field 'mUndoButton'");
        target.mHideButton = Utils.findRequiredView(source, R.id.btn_hide, "field 'mHideButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PromptView target = this.target;
        // Throws on a second unbind, since target is already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPromptView = null;
        target.mCloseButton = null;
        target.mDismissView = null;
        target.mUndoButton = null;
        target.mHideButton = null;
    }
}
