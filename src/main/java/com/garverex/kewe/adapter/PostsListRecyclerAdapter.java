/*
 * Shows full posts in a RecyclerView, each as a PostDetailView that gets its post on bind. The
 * header flag, WebChromeClient and the callback listeners are stored through setters and passed to
 * each view only when it is created. Attach, detach and recycle callbacks resume and pause the
 * view, keeping the pause/resume state of its content in step with whether it is on screen.
 */
package com.garverex.kewe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;

import java.util.List;

public class PostsListRecyclerAdapter extends RecyclerView.Adapter<PostsListRecyclerAdapter.ViewHolder> {

    /**
     * Passed to each PostDetailView at creation and never pushed to views that already exist.
     */
    private boolean mHeaderVisible;

    /**
     * Keeps the caller's list itself; getItem and getItemCount read it directly.
     */
    List<Post> mItems;
    private WebChromeClient mWebChromeClient;

    public PostsListRecyclerAdapter(List<Post> items) {
        mItems = items;
    }

    /**
     * Affects only views created after this call, so it has to run before the list first lays out.
     */
    public void setHeaderVisible(boolean visible) {
        mHeaderVisible = visible;
    }

    public Post getItem(int position) {
        return mItems.get(position);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every setting below is copied into the view once, here; changing a listener later leaves
        // existing views with the old one.
        PostDetailView view = new PostDetailView(parent.getContext());
        view.setHeaderVisible(mHeaderVisible);
        view.setOnPostEditListener(mOnPostEditListener);
        view.setOnPostPrivacyChangedListener(mOnPostPrivacyChangedListener);
        view.setOnPostDeleteListener(mOnPostDeleteListener);
        view.setOnUserClickListener(mOnUserClickListener);
        view.setOnPostShareListener(mOnPostShareListener);
        view.setOnSubscriptionRequiredListener(mOnSubscriptionRequiredListener);
        view.setWebChromeClient(mWebChromeClient);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding only swaps the post; the listeners and header flag stay as they were set at
        // creation.
        final Post post = getItem(position);
        ((PostDetailView)holder.itemView).setPost(post);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // A recycled view is about to show another post, so its current content is paused first.
        if(holder.itemView instanceof PostDetailView) {
            ((PostDetailView)holder.itemView).pause();
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // A view leaving the window is paused, and it is resumed again when it comes back.
        if(holder.itemView instanceof PostDetailView) {
            ((PostDetailView)holder.itemView).pause();
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Pairs with the detach pause, so only views on screen are running.
        if(holder.itemView instanceof PostDetailView) {
            ((PostDetailView)holder.itemView).resume();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each listener below, like the WebChromeClient, reaches the views only through
     * onCreateViewHolder.
     */
    PostDetailView.OnPostEditListener mOnPostEditListener;

    public void setOnPostEditListener(PostDetailView.OnPostEditListener onPostEditListener) {
        mOnPostEditListener = onPostEditListener;
    }

    PostDetailView.OnPostPrivacyChangedListener mOnPostPrivacyChangedListener;

    public void setOnPostPrivacyChangedListener(PostDetailView.OnPostPrivacyChangedListener onPostPrivacyChangedListener) {
        mOnPostPrivacyChangedListener = onPostPrivacyChangedListener;
    }

    PostDetailView.OnPostDeleteListener mOnPostDeleteListener;

    public void setOnPostDeleteListener(PostDetailView.OnPostDeleteListener onPostDeleteListener) {
        mOnPostDeleteListener = onPostDeleteListener;
    }

    PostDetailView.OnPostShareListener mOnPostShareListener;

    public void setOnPostShareListener(PostDetailView.OnPostShareListener onPostShareListener) {
        mOnPostShareListener = onPostShareListener;
    }

    PostDetailView.OnSubscriptionRequiredListener mOnSubscriptionRequiredListener;

    public void setOnSubscriptionRequiredListener(PostDetailView.OnSubscriptionRequiredListener listener) {
        mOnSubscriptionRequiredListener = listener;
    }

    PostHeaderView.OnUserClickListener mOnUserClickListener;

    public void setOnUserClickListener(PostHeaderView.OnUserClickListener onUserClickListener) {
        mOnUserClickListener = onUserClickListener;
    }
}
