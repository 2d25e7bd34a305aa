/*
 * Lists suggested friends grouped by source, with one header row per Provider followed by that
 * provider's users. setFriends stores a user list and a connected flag for each provider and
 * rebuilds the flat mList. getItemCount, getItemViewType and onBindViewHolder all index mList by
 * position. Header rows have a connect button, and user rows have a follow button and a row click.
 * All three are forwarded to the OnActionListener, which must be set before the user taps.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_USER = 1;

    public enum Provider {
        FACEBOOK(R.string.facebook),
        TWITTER(R.string.twitter),
        CONTACTS(R.string.contacts);

        /**
         * String resource id shown as the section header title.
         */
        private int title;

        Provider(int title) {
            this.title = title;
        }
    }

    public interface OnActionListener {
        void onConnect(Provider provider);
        void onUserClick(User user);
        void onFollow(User user);
    }

    private Context mContext;
    private OnActionListener mOnActionListener;
    /**
     * Users and connected flags are kept per provider; a provider missing from mUsers still gets a
     * header, but no user rows.
     */
    private ArrayMap<Provider, List<User>> mUsers = new ArrayMap<>();
    private ArrayMap<Provider, Boolean> mConnected = new ArrayMap<>();

    /**
     * Flat row list that mixes Provider entries (headers) and User entries, in Provider
     * declaration order.
     */
    private List<Object> mList = new ArrayList<>();

    public FriendsAdapter(Context context) {
        mContext = context;
        // Building the list here makes all three headers show before any setFriends call, so the
        // item count starts at 3.
        updateList();
    }

    public void setFriends(Provider provider, List<User> users, boolean connected) {
        // Replaces any earlier list for this provider and rebuilds mList, but sends no change
        // notification to the RecyclerView.
        mUsers.put(provider, users);
        mConnected.put(provider, connected);
        updateList();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_HEADER:
                View header = inflater.inflate(R.layout.item_friends_section, parent, false);
                return new HeaderViewHolder(header);
            case TYPE_USER:
                View view = inflater.inflate(R.layout.item_friend, parent, false);
                // Resolves the theme's selectableItemBackground attribute to a drawable id so user
                // rows give touch feedback.
                TypedValue outValue = new TypedValue();
                mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
                return new UserViewHolder(view);
        }
        // Reached only for a type other than the two above; getItemViewType returns -1 only for
        // entries that are neither Provider nor User, and updateList never adds such entries.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                // The provider and user are captured as final so each click listener reports the
                // item bound at this position.
                final Provider provider = (Provider) mList.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.title.setText(provider.title);
                headerViewHolder.connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onConnect(provider);
                    }
                });
                // A provider that setFriends has not run for yet counts as not connected. The
                // connect button hides once the provider is connected.
                headerViewHolder.connect.setVisibility(Boolean.TRUE.equals(mConnected.get(provider)) ? View.GONE : View.VISIBLE);
                break;
            case TYPE_USER:
                final User user = (User) mList.get(position);
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                userViewHolder.name.setText(user.name);
                userViewHolder.username.setText(user.username);
                // Glide loads the avatar cropped to a circle and shows the user_thumb drawable
                // until the image arrives.
                Glide.with(mContext)
                        .load(user.getAvatarUrl())
                        .transform(new GlideCircleTransform(mContext))
                        .placeholder(R.drawable.user_thumb)
                        .into(userViewHolder.avatar);
                userViewHolder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onFollow(user);
                    }
                });
                userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onUserClick(user);
                    }
                });
                // followState: 1 = following, 2 = request pending
                userViewHolder.follow.setSelected(user.followState == 1 || user.followState == 2);
                // Any followState other than 1 or 2 gives the plain follow label and an unselected
                // button; for example, 2 gives the requested label with the button selected.
                int followTextId;
                if (user.followState == 1) followTextId = R.string.following;
                else if (user.followState == 2) followTextId = R.string.requested;
                else followTextId = R.string.follow;
                userViewHolder.follow.setText(followTextId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the entry decides the row type, so headers and users can be mixed in any
        // order.
        Object object = mList.get(position);
        if (object instanceof Provider) {
            return TYPE_HEADER;
        } else if (object instanceof User) {
            return TYPE_USER;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Example: FACEBOOK with two users, TWITTER unset and CONTACTS with one user gives [FACEBOOK,
     * u1, u2, TWITTER, CONTACTS, u3], which is six rows with headers at 0, 3 and 4.
     */
    private void updateList() {
        mList.clear();

        for (Provider provider : Provider.values()) {
            mList.add(provider);
            List<User> users = mUsers.get(provider);
            if (users != null) {
                mList.addAll(users);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) TextView title;
        @BindView(R.id.connect) Button connect;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated title and connect fields to views found in itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar) ImageView avatar;
        @BindView(R.id.user_username) TextView username;
        @BindView(R.id.user_name) TextView name;
        @BindView(R.id.user_badge) ImageView badge;
        @BindView(R.id.button_follow) Button follow;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
