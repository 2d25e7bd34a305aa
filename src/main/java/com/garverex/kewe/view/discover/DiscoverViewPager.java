/*
 * ViewPager whose check for scrollable children under a drag always counts a TrendingTagsView as
 * scrollable, so a horizontal swipe that starts over the trending tags is left to that view and
 * does not turn the page. For other views it searches the children under the touch point, topmost
 * first, and recurses into them.
 */
package com.garverex.kewe.view.discover;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DiscoverViewPager extends ViewPager {
    public DiscoverViewPager(Context context) {
        super(context);
    }

    public DiscoverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // This returns true whether or not the tag list can still scroll in the drag direction, so
        // drags over it never switch pages.
        if (v instanceof TrendingTagsView) {
            return true;
        }

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Children are tried from last to first so the one drawn on top is asked first; the
            // point is moved into the child's coordinates by adding this view's scroll and
            // subtracting the child's left and top.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // If no child claims the drag, v counts only when checkV is set and it can scroll by -dx;
        // the sign is flipped because a rightward finger movement reveals content to the left.
        return checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }
}
