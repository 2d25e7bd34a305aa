/*
 * Connects a WhatsNewPageView to the seven views of its layout: the constructors look up each view
 * by id, check its type and store it in the matching field, and unbind sets those fields back to
 * null. Each lookup is required, so a missing id or a wrong view type fails during binding.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class WhatsNewPageView_ViewBinding implements Unbinder {
    private WhatsNewPageView target;

    @UiThread
    public WhatsNewPageView_ViewBinding(WhatsNewPageView target) {
        // Searches the view's own children, which exist only once the page layout has been
        // inflated into it.
        this(target, target);
    }

    @UiThread
    public WhatsNewPageView_ViewBinding(WhatsNewPageView target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mBoom = Utils.findRequiredViewAsType(source, R.id.img_boom, "field 'mBoom'", ImageView.class);
        target.mDonut = Utils.findRequiredViewAsType(source, R.id.img_donut, "field 'mDonut'", ImageView.class);
        target.mDiamond = Utils.findRequiredViewAsType(source, R.id.img_diamond, "field 'mDiamond'", ImageView.class);
        target.mKewe = Utils.findRequiredViewAsType(source, R.id.img_kewe, "field 'mKewe'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WhatsNewPageView target = this.target;
        // Clearing the target before the fields makes a second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mDescription = null;
        target.mImage = null;
        target.mBoom = null;
        target.mDonut = null;
        target.mDiamond = null;
        target.mKewe = null;
    }
}
