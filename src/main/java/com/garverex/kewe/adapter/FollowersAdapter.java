/*
 * Shows a list of users as UserItemView rows and turns each row's clicks into calls on an
 * OnActionListener. Items and position lookup come from the RecyclerAdapter base class.
 * onCreateViewHolder attaches one forwarding listener to each row it creates, and onBindViewHolder
 * only hands the row its User. The outer listener is read at click time, so setOnActionListener
 * may be called after rows exist, but it must be set before the first click.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.discover.UserItemView;

import java.util.List;

public class FollowersAdapter extends RecyclerAdapter<User, FollowersAdapter.ViewHolder> {

    public interface OnActionListener {
        void onUserClick(User user);
        void onFollow(User user, boolean follow);
    }

    /**
     * Read inside each row callback at click time, so a click while this is null throws
     * NullPointerException.
     */
    private OnActionListener mOnActionListener;
    private String mUserId;

    public FollowersAdapter(Context context, List<User> items, String userId) {
        super(context, items);
        mUserId = userId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserItemView userItemView = new UserItemView(parent.getContext());
        userItemView.setOnActionListener(new UserItemView.OnActionListener() {

            @Override
            public void onUserClick(User user) {
                mOnActionListener.onUserClick(user);
            }

            @Override
            public void onFollowClick(User user) {
                // Follow and unfollow both map to onFollow, with true for follow and false for
                // unfollow; subscribe, unsubscribe and hide clicks are ignored.
                mOnActionListener.onFollow(user, true);
            }

            @Override
            public void onUnfollowClick(User user) {
                mOnActionListener.onFollow(user, false);
            }

            @Override
            public void onSubscribeClick(User user) {

            }

            @Override
            public void onUnsubscribeClick(User user) {

            }

            @Override
            public void onHideClick(User user) {

            }
        });
        return new ViewHolder(userItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final User user = getItem(position);
        // Every row is created as a UserItemView in onCreateViewHolder, so this cast always holds.
        UserItemView userItemView = (UserItemView) holder.itemView;
        userItemView.setUser(user);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
