/*
 * Scrolls a linear list to a position at a chosen speed. Both the overridden
 * smoothScrollToPosition and slowScrollToPosition pass a milliseconds-per-inch value to one
 * private helper. The helper builds a LinearSmoothScroller with that speed, aims it at the
 * position and starts it.
 */
package com.garverex.kewe.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls are quick, with a slow one for gentle moves (a row
 * inserted at the top).
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch, so lower is faster. The fast value of 8 is 12.5 times quicker than
     * the slow value of 100.
     */
    private static final float FAST_MILLISECONDS_PER_INCH = 8f;
    private static final float SLOW_MILLISECONDS_PER_INCH = 100f;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The state argument is not used; only the target position matters.
        scrollToPosition(recyclerView, position, FAST_MILLISECONDS_PER_INCH);
    }

    public void slowScrollToPosition(RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, position, SLOW_MILLISECONDS_PER_INCH);
    }

    /**
     * An overload with a different parameter list, not an override of LinearLayoutManager's
     * scrollToPosition(int).
     */
    private void scrollToPosition(RecyclerView recyclerView, int position, final float millisecondsPerInch) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts time per inch into time per pixel using the screen's dots per inch. For
                // example, 8 / 320 dpi = 0.025 ms per pixel, so 1000 px takes about 25 ms before
                // the slow-down near the target.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
