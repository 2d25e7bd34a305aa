package com.garverex.kewe.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid, none at its outer edges. The orientation is the grid's
 * (LinearLayoutManager.HORIZONTAL = 0, VERTICAL = 1); a horizontal grid fills column by column.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final int mOrientation;

    public SpacingItemDecoration(int spanCount, int spacing, int orientation) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int span = position % mSpanCount;
        // Each cell gives up the same total width, so all cells stay the same size.
        int before = span * mSpacing / mSpanCount;
        int after = mSpacing - (span + 1) * mSpacing / mSpanCount;
        int lead = position >= mSpanCount ? mSpacing : 0;
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(before, lead, after, 0);
        } else {
            outRect.set(lead, before, 0, after);
        }
    }
}
