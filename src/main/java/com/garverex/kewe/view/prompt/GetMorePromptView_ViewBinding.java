/*
 * Adds the continue-button binding on top of the base prompt bindings. The button is found in the
 * given source view and cleared before the base fields on unbind.
 */
package com.garverex.kewe.view.prompt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class GetMorePromptView_ViewBinding extends PromptView_ViewBinding {
    private GetMorePromptView target;

    @UiThread
    public GetMorePromptView_ViewBinding(GetMorePromptView target) {
        this(target, target);
    }

    @UiThread
    public GetMorePromptView_ViewBinding(GetMorePromptView target, View source) {
        super(target, source);

        this.target = target;

        // Throws if btn_continue is absent or is not a Button.
        target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mContinueButton'", Button.class);
    }

    @Override
    public void unbind() {
        GetMorePromptView target = this.target;
        // A second unbind throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueButton = null;

        super.unbind();
    }
}
