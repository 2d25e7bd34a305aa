/*
 * Lets a caller switch off vertical scrolling of the grid through setScrollEnabled while keeping
 * the normal grid layout.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose vertical scrolling can be switched off.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean mScrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so enabling the flag never makes a horizontal grid scroll
        // vertically.
        return mScrollEnabled && super.canScrollVertically();
    }
}
