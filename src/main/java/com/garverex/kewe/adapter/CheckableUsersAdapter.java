/*
 * Shows a list of users, each with a checkbox that mirrors whether that user's stories are hidden,
 * and reports every change to a listener. setUsers swaps in the backing list, and onBindViewHolder
 * fills a row and wires its checkbox. Tapping anywhere on the row toggles the checkbox, which runs
 * the same handler as a tap on the box itself. A listener has to be set before any row can be
 * toggled, because the checkbox handler calls it on every change.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.HiddenStoriesUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CheckableUsersAdapter extends RecyclerView.Adapter<CheckableUsersAdapter.ViewHolder> {
    private List<HiddenStoriesUser> mUsers = new ArrayList<>();
    private OnUserCheckedChangedListener mOnUserCheckedChangedListener;

    /**
     * Keeps the caller's list itself rather than a copy, so hidden flags written by checkbox
     * changes are visible to the caller. No redraw is requested here.
     */
    public void setUsers(List<HiddenStoriesUser> users) {
        mUsers = users;
    }

    public void setOnUserCheckedChangedListener(OnUserCheckedChangedListener listener) {
        mOnUserCheckedChangedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_checkable, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final HiddenStoriesUser user = mUsers.get(position);
        final User u = user.user;

        viewHolder.name.setText(u.name);
        viewHolder.username.setText(u.username);

        Context c = viewHolder.itemView.getContext();
        Glide.with(c).load(u.getAvatarUrl())
                .placeholder(u.getDefaultAvatar(c.getResources()))
                .transform(new GlideCircleTransform(c))
                .into(viewHolder.avatar);

        // A recycled holder still carries the previous row's listener. Detaching it before
        // setChecked stops that call from firing it and flipping the hidden flag of the wrong
        // user.
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        viewHolder.checkbox.setChecked(user.hidden);
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at change time instead of using the bound position, so rows
                // that moved after binding still resolve to their current user.
                int position = viewHolder.getAdapterPosition();
                // The model is updated before the callback, so the list already holds the new
                // state when the listener runs, and a later rebind shows the same check state.
                mUsers.get(position).hidden = isChecked;
                mOnUserCheckedChangedListener.onCheck(mUsers.get(position).user, isChecked);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle goes through the checked state, so this click reaches the handler above
                // and updates the model and the listener exactly as a tap on the box does.
                viewHolder.checkbox.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar) ImageView avatar;
        @BindView(R.id.user_username) TextView username;
        @BindView(R.id.user_name) TextView name;
        @BindView(R.id.checkbox) CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the wrapped User and the new checked value whenever a row's checkbox changes.
     */
    public interface OnUserCheckedChangedListener {
        void onCheck(User user, boolean checked);
    }
}
