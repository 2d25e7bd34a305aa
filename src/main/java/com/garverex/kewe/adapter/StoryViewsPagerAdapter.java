/*
 * Pages through a list of stories, one page per story, where each page is a newly built vertical
 * RecyclerView that lists that story's viewers through a StoryViewsAdapter. The click listener is
 * copied into each page's adapter when the page is instantiated, so it must be set before pages
 * are created to reach them. Each page's view is also its key object, which destroyItem removes
 * and isViewFromObject compares by identity.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.data.entity.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryViewsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Story> mStories = new ArrayList<>();
    private StoryViewsAdapter.OnItemClickListener mOnItemClickListener;

    public StoryViewsPagerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the reference without notifying the pager, so the pager sees a new list only after
     * notifyDataSetChanged.
     */
    public void setStories(List<Story> stories) {
        this.mStories = stories;
    }

    public void setOnItemClickListener(StoryViewsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mStories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Story story = mStories.get(position);

        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        StoryViewsAdapter adapter = new StoryViewsAdapter(mContext);
        adapter.setUsers(story.views);
        adapter.setOnItemClickListener(mOnItemClickListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public float getPageWidth(int position) {
        // Keeps the default width of 1, so each story page fills the pager.
        return super.getPageWidth(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
