/*
 * Feeds a RecyclerView grid of posts, one PostThumbnailView per post. onCreateViewHolder sizes
 * each new view as a square of screen width divided by the span count. onBindViewHolder gives it
 * its post and a click listener that hands that Post to OnPostClickListener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.view.PostThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class PostsGridRecyclerAdapter extends RecyclerView.Adapter<PostsGridRecyclerAdapter.ViewHolder> {

    private List<Post> mPosts = new ArrayList<>();
    /**
     * Columns used to size cells; it defaults to 3 and can be changed through setSpanCount.
     */
    private int mSpanCount = 3;
    private int mSpacing;
    private Context mContext;
    private OnPostClickListener mOnPostClickListener;

    public PostsGridRecyclerAdapter(final Context context) {
        mContext = context;
        // Default spacing comes from the grid_spacing dimension and can be replaced through
        // setSpacing.
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    public void setData(List<Post> data) {
        mPosts = data;
    }

    /**
     * Cell size is computed only when a holder is created, so a new span count affects only views
     * created after the call.
     */
    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    public void setOnPostClickListener(final OnPostClickListener onPostClickListener) {
        mOnPostClickListener = onPostClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        PostThumbnailView view = new PostThumbnailView(mContext);
        // On a 1080 px wide screen with 3 columns each cell is 360 x 360.
        int size = mContext.getResources().getDisplayMetrics().widthPixels / mSpanCount;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The thumbnail and the text child get the same square size, so either one fills the cell.
        view.findViewById(R.id.post_thumbnail).setLayoutParams(layoutParams);
        view.findViewById(R.id.post_text).setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PostThumbnailView view = (PostThumbnailView) holder.itemView;
        mContext.getResources();

        final Post post = mPosts.get(position);
        view.setPost(post);

        // The listener captures the bound Post, so clicks report the post itself rather than its
        // adapter position; each bind replaces the previous listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(mOnPostClickListener != null) {
                    mOnPostClickListener.onPostClick(post);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public interface OnPostClickListener {
        void onPostClick(Post post);
    }
}
