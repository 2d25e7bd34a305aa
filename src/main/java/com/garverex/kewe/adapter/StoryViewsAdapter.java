/*
 * Shows the users who viewed a story as RecyclerView rows, each with a circular avatar, a
 * username, an optional display name and a verified badge. The user list and the click listener
 * are set from outside. onBindViewHolder fills a ViewHolder whose fields ButterKnife binds in its
 * constructor, and a tap on a row hands that row's user to the listener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoryViewsAdapter extends RecyclerView.Adapter<StoryViewsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onUserClick(User user);
    }

    private Context mContext;
    private List<StoryUser> mUsers = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public StoryViewsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify the RecyclerView, so a new list
     * shows only once the adapter is attached or notified.
     */
    public void setUsers(List<StoryUser> users) {
        this.mUsers = users;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final User user = mUsers.get(position);
        holder.username.setText(user.getUsername());

        holder.name.setText(user.name);
        // A null or empty display name takes the name view out of the layout instead of leaving a
        // blank line. Visibility is set on every bind because holders are reused across rows.
        holder.name.setVisibility(TextUtils.isEmpty(user.name) ? View.GONE : View.VISIBLE);

        // The avatar is requested at the square profile_avatar_size in pixels, centre-cropped and
        // then cut to a circle. The user's default avatar shows until the image loads.
        final int size = mContext.getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
        Glide.with(mContext).load(Utils.getGlideUrl(user.getAvatarUrl()))
                .override(size, size).centerCrop()
                .placeholder(user.getDefaultAvatar(mContext.getResources()))
                .transform(new GlideCircleTransform(mContext)).into(holder.avatar);

        holder.badge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, not when it is bound, so a listener
                // set later still reaches rows already on screen.
                mOnItemClickListener.onUserClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar)
        ImageView avatar;
        @BindView(R.id.user_username)
        TextView username;
        @BindView(R.id.user_name)
        TextView name;
        @BindView(R.id.user_badge)
        ImageView badge;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
