/*
 * Lets the swipe-to-refresh gesture start only when the inner list is at its top, by overriding
 * canChildScrollUp, which the base layout asks before it starts a refresh; getTarget finds the
 * list child to measure.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.garverex.kewe.R;

public class KeweSwipeRefreshLayout extends SwipeRefreshLayout {

    public KeweSwipeRefreshLayout(Context context) {
        super(context);
    }

    public KeweSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        View target = getTarget();
        if (target instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) target;
            // An empty list reports false; otherwise it counts as scrolled if the first visible
            // item is past position 0 or the first child starts above the top padding.
            return absListView.getChildCount() > 0
                    && ((absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop()));
        } else if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;

            int padding = recyclerView.getPaddingTop();
            if (recyclerView.getChildCount() == 0)
                return false;
            int top = recyclerView.getChildAt(0).getTop();
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.post_header_height);

            // The list counts as at its top only if the scroll offset is 0 or less and the first
            // child sits at least a post header height below the padding: top 120, header 100,
            // padding 10 gives diff 10, so with offset 0 this returns false.
            int diff = top - headerHeight - padding;
            Log.d("KeweSwipeRefreshLayout", top + "-" + headerHeight + "-" + padding + "=" + diff);
            return !(recyclerView.computeVerticalScrollOffset() <= 0 && diff >= 0);

        } else {
            return false;
        }
    }

    /**
     * Returns the first direct child that is a list, or null, which makes canChildScrollUp return
     * false.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof RecyclerView)
                return child;
        }
        return null;
    }
}
