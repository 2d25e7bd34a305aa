/*
 * Binds a list of users to FeedStoryItemView cells for a story feed and forwards clicks and long
 * clicks to a FeedStoriesView.OnActionListener. Each cell also receives its selection index and
 * its visibility state. The setters only store values and do not notify the RecyclerView, so the
 * caller must refresh the list after changing them.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.util.DebouncedOnClickListener;
import com.garverex.kewe.view.story.FeedStoriesView;
import com.garverex.kewe.view.story.FeedStoryItemView;

import java.util.ArrayList;
import java.util.List;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;

    /**
     * Defaults to an empty list, so getItemCount returns 0 before setUsers is called.
     */
    private List<? extends User> mUsers = new ArrayList<>();

    private List<User> mSelectedUsers = new ArrayList<>();

    /**
     * Users whose selection state changes with an animation instead of directly.
     */
    private List<User> mAnimatedUsers = new ArrayList<>();

    private FeedStoriesView.OnActionListener mOnActionListener;

    /**
     * While true, every cell is opaque; while false, only the first mVisibleItems cells are
     * opaque.
     */
    private boolean mVisible = true;

    private int mVisibleItems;

    public StoriesAdapter(Context context) {
        mContext = context;

        mContext.getResources().getInteger(R.integer.feed_story_grid_cols);
    }

    public void setUsers(List<? extends User> users) {
        mUsers = users;
    }

    public void setSelectedUsers(List<User> users) {
        mSelectedUsers = users;
    }

    public void setAnimatedUsers(List<User> users) {
        mAnimatedUsers = users;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setVisibleItems(int items) {
        mVisibleItems = items;
    }

    @Override
    public StoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeedStoryItemView view = new FeedStoryItemView(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoriesAdapter.ViewHolder holder, int position) {
        final FeedStoryItemView view = (FeedStoryItemView) holder.itemView;

        // The cell shows the user at this position; the click handlers below look up the user
        // again when they fire.
        final User user = mUsers.get(position);
        view.setUser(user);

        // Clicks go through a debouncing listener created with 300.
        view.setOnClickListener(new DebouncedOnClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // The user is read at the holder's current adapter position, so the click still
                // reports the right user after items have moved since bind.
                mOnActionListener.onUserClick(mUsers.get(holder.getAdapterPosition()), view);
            }
        });

        // Only users with a story react to long clicks. The listener is cleared otherwise, because
        // a recycled cell may still hold one from an earlier user.
        if (user.hasStory()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnActionListener.onUserLongClick(mUsers.get(holder.getAdapterPosition()));
                    return true;
                }
            });
        } else {
            view.setOnLongClickListener(null);
        }

        // For example, with mVisible false and mVisibleItems 3, positions 0 to 2 get alpha 1 and
        // positions 3 and up get alpha 0.
        view.setAlpha(position < mVisibleItems || mVisible ? 1 : 0);

        // indexOf gives the user's order in the selection, or -1 when the user is not selected.
        int selectIndex = mSelectedUsers.indexOf(user);

        if (mAnimatedUsers.contains(user)) {
            view.setSelectedAnimate(selectIndex);
        } else {
            view.setSelected(selectIndex);
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public void setOnActionListener(FeedStoriesView.OnActionListener listener) {
        mOnActionListener = listener;
    }
}
