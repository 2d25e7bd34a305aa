/*
 * Drives a RecyclerView list that mixes connect prompts, section headers and user rows.
 * getItemViewType maps each Item's runtime class to a type code, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it from the item at the same position. Clicks on
 * connect buttons and user rows are forwarded to the single OnActionListener, which is read
 * without a null check and so has to be set before any click happens. The list can be swapped
 * wholesale or through a computed diff that animates the changes.
 */
package com.garverex.kewe.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.DiscoverConnectItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.UserItem;
import com.garverex.kewe.view.discover.UserItemView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverNewPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONNECT = 1;

    private static final int TYPE_SECTION = 2;

    private static final int TYPE_USER = 3;

    private OnActionListener mOnActionListener;

    /**
     * Both setters store the caller's list reference itself, so later changes to that list show up
     * here without any notification.
     */
    private List<Item> mItems = new ArrayList<>();

    /**
     * The list is swapped with no notify call, so the caller has to refresh the view itself unless
     * this runs before the adapter is attached.
     */
    public void setItems(List<Item> items) {
        mItems = items;
    }

    /**
     * calculateDiff reads the old list through the callback, so mItems must still hold it then; it
     * is replaced only afterwards and before dispatchUpdatesTo, because the dispatched notify
     * calls make RecyclerView read counts and bind rows from the new list.
     */
    public void setItemsDiff(final List<Item> items) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return mItems.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Item oldItem = mItems.get(oldItemPosition);
                Item newItem = items.get(newItemPosition);
                // Identity uses equals, so a moved item counts as a move rather than a removal
                // plus an insertion.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Item oldItem = mItems.get(oldItemPosition);
                Item newItem = items.get(newItemPosition);
                // When isSame is false for an item that equals its old entry, a change is
                // dispatched and that row is bound again.
                return oldItem.isSame(newItem);
            }
        });
        mItems = items;
        result.dispatchUpdatesTo(this);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = mItems.get(position);
        if (item instanceof DiscoverConnectItem) {
            return TYPE_CONNECT;
        } else if (item instanceof ListSection) {
            return TYPE_SECTION;
        } else if (item instanceof UserItem) {
            return TYPE_USER;
        }
        // Any other Item subclass gets -1, which onCreateViewHolder has no case for, so it returns
        // null.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_CONNECT:
                View connectView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_discover_connect, parent, false);
                return new ConnectViewHolder(connectView);
            case TYPE_SECTION:
                View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_discover_people_section, parent, false);
                return new SectionViewHolder(sectionView);
            case TYPE_USER:
                // User rows are built in code rather than inflated. Each anonymous listener reads
                // mOnActionListener at click time, so a listener set after the row exists still
                // receives the six forwarded callbacks.
                UserItemView userItemView = new UserItemView(parent.getContext());
                userItemView.setHideable(true);
                userItemView.setSubscribeable(true);
                userItemView.setOnActionListener(new UserItemView.OnActionListener() {

                    @Override
                    public void onUserClick(User user) {
                        mOnActionListener.onUserClick(user);
                    }

                    @Override
                    public void onSubscribeClick(User user) {
                        mOnActionListener.onSubscribeClick(user);
                    }

                    @Override
                    public void onUnsubscribeClick(User user) {
                        mOnActionListener.onUnsubscribeClick(user);
                    }

                    @Override
                    public void onFollowClick(User user) {
                        mOnActionListener.onFollowClick(user);
                    }

                    @Override
                    public void onUnfollowClick(User user) {
                        mOnActionListener.onUnfollowClick(user);
                    }

                    @Override
                    public void onHideClick(User user) {
                        mOnActionListener.onHideClick(user);
                    }
                });
                return new UserViewHolder(userItemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Item item = mItems.get(position);
        // The holder class always matches the type that getItemViewType gave for this position, so
        // each cast of item below holds.
        if (holder instanceof ConnectViewHolder) {
            ConnectViewHolder connectHolder = (ConnectViewHolder) holder;
            connectHolder.bind((DiscoverConnectItem) item);
            // The click listener is set again on every bind, so a recycled holder reports the type
            // of the item it now shows rather than the one it was created for.
            connectHolder.connect.setOnClickListener(v -> mOnActionListener.onConnectClick(((DiscoverConnectItem) item)
                    .type));
        } else if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bind((ListSection) item);
        } else if (holder instanceof UserViewHolder) {
            UserItem userItem = (UserItem) item;
            User user = userItem.user;
            UserItemView userItemView = (UserItemView) ((UserViewHolder) holder).itemView;
            // The same UserItemView is reused across recycled rows; setUser swaps the user it
            // shows.
            userItemView.setUser(user);
        }
    }

    /**
     * Its fields are filled by ButterKnife through the generated binding class.
     */
    public class ConnectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.subtitle)
        TextView subtitle;

        @BindView(R.id.button_connect)
        Button connect;

        ConnectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the title depends on the item; the subtitle keeps its layout text. A type outside
         * the three cases leaves title_text null, and that null is passed to setText.
         */
        void bind(DiscoverConnectItem item) {
            String title_text = null;
            switch (item.type) {
                case FACEBOOK:
                    title_text = "Connect to Facebook";
                    break;
                case TWITTER:
                    title_text = "Connect to Twitter";
                    break;
                case CONTACTS:
                    title_text = "Connect to Contacts";
                    break;
            }
            title.setText(title_text);
        }

    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        SectionViewHolder(View itemView) {
            super(itemView);
        }

        void bind(ListSection item) {
            // The section layout's root view has to be a TextView, because itemView is cast to one
            // directly.
            TextView textView = (TextView) itemView;
            textView.setText(item.title);
        }

    }

    /**
     * Holds nothing of its own; its itemView is the UserItemView that onBindViewHolder casts back.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        UserViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Receives every click from the list; the adapter holds only one listener at a time.
     */
    public interface OnActionListener {

        /**
         * type comes from the connect item that was bound to the clicked row.
         */
        void onConnectClick(DiscoverConnectItem.Type type);

        void onUserClick(User user);

        void onSubscribeClick(User user);

        void onUnsubscribeClick(User user);

        void onHideClick(User user);

        void onFollowClick(User user);

        void onUnfollowClick(User user);

    }

}
