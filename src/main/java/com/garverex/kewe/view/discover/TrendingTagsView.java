/*
 * Horizontal strip of trending tags: init builds a NestedRecyclerView in code, lays it out as a
 * two-row horizontal staggered grid, attaches a TrendingTagsAdapter and adds it as the only child.
 * setTags hands the list to the adapter and refreshes the whole list, and setOnTagClickListener
 * passes the listener to that adapter. Both methods depend on init having created the adapter,
 * which each constructor does.
 */
package com.garverex.kewe.view.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.TrendingTagsAdapter;
import com.garverex.kewe.data.entity.Tag;

import java.util.List;

public class TrendingTagsView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private TrendingTagsAdapter mAdapter;

    public TrendingTagsView(Context context) {
        super(context);
        init();
    }

    public TrendingTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTagClickListener(TrendingTagsAdapter.OnTagClickListener listener) {
        mAdapter.setOnTagClickListener(listener);
    }

    private void init() {
        mRecyclerView = new NestedRecyclerView(getContext());

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new TrendingTagsAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        int margins = getResources().getDimensionPixelSize(R.dimen.popular_tag_margin);
        // The list is padded only on the left and top, and clipping to padding is off, so the
        // first row and column start inset while items can still scroll into the padded area.
        mRecyclerView.setPadding(margins, margins, 0, 0);
        mRecyclerView.setClipToPadding(false);

        addView(mRecyclerView);
    }

    public void setTags(List<Tag> tags) {
        mAdapter.setTags(tags);
        mAdapter.notifyDataSetChanged();
    }
}
