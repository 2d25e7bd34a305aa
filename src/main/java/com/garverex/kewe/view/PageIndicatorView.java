/*
 * Horizontal row of dots for a page count, with one dot marked selected. Each setter stores its
 * value and calls refresh, which removes every dot and rebuilds mPages new ones from the current
 * size, spacing and drawable.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garverex.kewe.R;

public class PageIndicatorView extends LinearLayout {

    private int mSelected;
    private int mPages;
    private int mSize;
    private int mSpacing;
    private int mIndicator;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        mSize = getResources().getDimensionPixelSize(R.dimen.share_profile_indicator_size);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.share_profile_indicator_spacing);
        mIndicator = R.drawable.xml_indicator_dot;
    }

    private void refresh() {
        removeAllViews();

        for (int i = 0; i < mPages; i++) {
            View v = new View(getContext());
            LayoutParams indicatorParams = new LayoutParams(mSize, mSize);
            // Half the spacing on each side gives mSpacing between neighbours; spacing 7 gives 3
            // per side after integer division, so 6 between dots.
            indicatorParams.leftMargin = mSpacing / 2;
            indicatorParams.rightMargin = mSpacing / 2;
            v.setLayoutParams(indicatorParams);
            // Only the dot at mSelected gets the selected state for its drawable; an index outside
            // 0 to mPages-1 selects none.
            v.setSelected(mSelected == i);
            v.setBackgroundResource(mIndicator);
            addView(v);
        }
    }

    public void setSelected(int selected) {
        mSelected = selected;
        refresh();
    }

    public void setPageCount(int pages) {
        mPages = pages;
        refresh();
    }

    public void setSize(int size) {
        mSize = size;
        refresh();
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
        refresh();
    }

    public void setIndicator(int indicator) {
        mIndicator = indicator;
        refresh();
    }

}
