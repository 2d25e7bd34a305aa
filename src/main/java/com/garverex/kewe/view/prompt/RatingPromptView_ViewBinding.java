/*
 * Binds the title, message and two button views of RatingPromptView as TextViews and clears them
 * on unbind. The base class binds the shared prompt views first, in its constructor. PromptView
 * calls ButterKnife.bind before RatingPromptView's constructor body runs, so these fields are
 * ready when the default step is first rendered.
 */
package com.garverex.kewe.view.prompt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class RatingPromptView_ViewBinding extends PromptView_ViewBinding {
    private RatingPromptView target;

    @UiThread
    public RatingPromptView_ViewBinding(RatingPromptView target) {
        this(target, target);
    }

    @UiThread
    public RatingPromptView_ViewBinding(RatingPromptView target, View source) {
        super(target, source);

        this.target = target;

        // Each id must exist in the source and be a TextView, or construction throws. The buttons
        // are typed as TextView, so any TextView subclass fits.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageView'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mPositiveButton'", TextView.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mNegativeButton'", TextView.class);
    }

    @Override
    public void unbind() {
        RatingPromptView target = this.target;
        // A repeated call throws before anything is cleared. Otherwise only this class's fields
        // are nulled here, and the base clears the shared ones.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mMessageView = null;
        target.mPositiveButton = null;
        target.mNegativeButton = null;

        super.unbind();
    }
}
