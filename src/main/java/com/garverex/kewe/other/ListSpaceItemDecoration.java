package com.garverex.kewe.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap before every item of a horizontal list but the first. The gap can change (animated);
 * call invalidateItemDecorations() after setSpacing.
 */
public class ListSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    public ListSpaceItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? mSpacing : 0;
    }
}
