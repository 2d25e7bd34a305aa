/*
 * Binds the three views GdprPromptView reads to their layout ids and clears them on unbind, on top
 * of PromptView_ViewBinding, which handles the shared prompt views. The superclass constructor
 * runs first, so the base fields are bound before these. On unbind, these fields are cleared
 * before the call up.
 */
package com.garverex.kewe.view.prompt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class GdprPromptView_ViewBinding extends PromptView_ViewBinding {
    private GdprPromptView target;

    @UiThread
    public GdprPromptView_ViewBinding(GdprPromptView target) {
        // When no separate root is given, the view itself is the source to search.
        this(target, target);
    }

    @UiThread
    public GdprPromptView_ViewBinding(GdprPromptView target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView, so a layout
        // lacking any of these ids breaks construction.
        target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageView'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mPositiveButton'", TextView.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mNegativeButton'", TextView.class);
    }

    @Override
    public void unbind() {
        GdprPromptView target = this.target;
        // A second unbind is rejected. This class keeps its own target reference, separate from
        // the base class's.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessageView = null;
        target.mPositiveButton = null;
        target.mNegativeButton = null;

        super.unbind();
    }
}
