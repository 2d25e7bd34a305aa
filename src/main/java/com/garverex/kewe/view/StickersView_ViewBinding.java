/*
 * Connects a StickersView to the views in its layout: the constructors look up four required views
 * by id and store them in the view's fields, and unbind clears them again. Unbind can run only
 * once, since it forgets the target before clearing the fields.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StickersView_ViewBinding implements Unbinder {
    private StickersView target;

    @UiThread
    public StickersView_ViewBinding(StickersView target) {
        // Uses the view itself as the place to search, so its own children are found.
        this(target, target);
    }

    @UiThread
    public StickersView_ViewBinding(StickersView target, View source) {
        this.target = target;

        target.mGrid = Utils.findRequiredViewAsType(source, R.id.stickers_grid, "field 'mGrid'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.stickers_toolbar, "field 'mToolbar'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mMoreStickers = Utils.findRequiredView(source, R.id.btn_more_stickers, "field 'mMoreStickers'");
    }

    @Override
    @CallSuper
    public void unbind() {
        StickersView target = this.target;
        // A second call fails here because the first call already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGrid = null;
        target.mToolbar = null;
        target.mEmptyView = null;
        target.mMoreStickers = null;
    }
}
