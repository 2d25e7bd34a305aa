/*
 * Finds the six drawing views of a DrawingFragment in its inflated layout and stores them in the
 * fragment's fields when constructed; unbind sets the same six fields back to null. Each lookup
 * throws if its id is missing or the view has a different type. The layout must therefore contain
 * canvas, palette, thickness, btn_back, btn_clear and btn_erase with the expected classes.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.PaletteView;
import com.garverex.kewe.view.draw.ThicknessBar;

public class DrawingFragment_ViewBinding implements Unbinder {
    private DrawingFragment target;

    @UiThread
    public DrawingFragment_ViewBinding(DrawingFragment target, View source) {
        this.target = target;

        target.mCanvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'mCanvas'", CanvasView.class);
        target.mPalette = Utils.findRequiredViewAsType(source, R.id.palette, "field 'mPalette'", PaletteView.class);
        target.mThicknessBar = Utils.findRequiredViewAsType(source, R.id.thickness, "field 'mThicknessBar'", ThicknessBar.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBackButton'", ImageButton.class);
        target.mClearButton = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mClearButton'", ImageButton.class);
        target.mEraseButton = Utils.findRequiredViewAsType(source, R.id.btn_erase, "field 'mEraseButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DrawingFragment target = this.target;
        // Calling unbind twice throws, because the first call clears target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCanvas = null;
        target.mPalette = null;
        target.mThicknessBar = null;
        target.mBackButton = null;
        target.mClearButton = null;
        target.mEraseButton = null;
    }
}
