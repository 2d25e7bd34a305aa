/*
 * A grid layout manager that attaches a LinearSnapHelper to its RecyclerView when attached to a
 * window and removes it on detach, so flings stop on an item.
 */
package com.garverex.kewe.view.snappyrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose flings come to rest on a whole item instead of between items.
 */
public class SnappyGridLayoutManager extends GridLayoutManager {

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    public SnappyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws IllegalStateException if the RecyclerView already holds
        // another OnFlingListener.
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Passing null removes the helper's listeners, so a later attach does not hit that
        // exception.
        mSnapHelper.attachToRecyclerView(null);
        super.onDetachedFromWindow(view, recycler);
    }
}
