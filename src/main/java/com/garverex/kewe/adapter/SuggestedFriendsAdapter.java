/*
 * Feeds a ListView with a mixed list of section headings and suggested users, using two view
 * types. ListSection items become TextView headings, and every other item is shown by a
 * UserItemView. getItemViewType picks the type from the item's class, and getView creates a view
 * of that type when none is recycled, then fills it. Follow or unfollow taps on a user row reach
 * the OnActionListener with true or false.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.UserItem;
import com.garverex.kewe.view.discover.UserItemView;

import java.util.List;

public class SuggestedFriendsAdapter extends ArrayAdapter<Item> {

    public interface OnActionListener {
        void onFollow(User user, boolean follow);
    }

    /**
     * Both values must stay within 0 to getViewTypeCount() minus one, as the Adapter contract
     * requires.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private Picasso mPicasso;
    private OnActionListener mOnActionListener;

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @BindView(R.id.user_avatar)
        ImageView avatar;
        @BindView(R.id.user_username)
        TextView username;
        @BindView(R.id.user_name)
        TextView name;
        @BindView(R.id.button_follow)
        ImageButton follow;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public SuggestedFriendsAdapter(Context context, List<Item> items) {
        // Resource id 0 is passed because getView builds its own views and never uses
        // ArrayAdapter's default layout.
        super(context, 0, items);
        this.mPicasso = Picasso.with(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A recycled view is reused as is. The casts below rely on the list handing back only
        // views of the same type, which getViewTypeCount and getItemViewType provide.
        if (convertView == null) {
            convertView = createView(viewType, parent);
        }

        if (viewType == TYPE_SECTION) {
            ListSection listSection = (ListSection) getItem(position);
            TextView sectionView = (TextView) convertView;
            sectionView.setText(listSection.title);
        } else {
            User user = ((UserItem) getItem(position)).user;
            UserItemView userItemView = (UserItemView) convertView;
            // The hide and subscribe flags are reapplied on every bind, because a recycled
            // UserItemView may come from any earlier row.
            userItemView.setHideable(true);
            userItemView.setSubscribeable(true);
            userItemView.setUser(user);
        }
        return convertView;
    }

    private View createView(int viewType, ViewGroup parent) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (viewType == TYPE_SECTION) {
            view = inflater.inflate(R.layout.item_discover_people_section, parent, false);
        } else {
            UserItemView userItemView = new UserItemView(getContext());
            // The listener is attached once per created view and reads mOnActionListener at tap
            // time. It uses the user the view reports, not a list position.
            userItemView.setOnActionListener(new UserItemView.OnActionListener() {
                @Override
                public void onFollowClick(User user) {
                    mOnActionListener.onFollow(user, true);
                }

                @Override
                public void onUnfollowClick(User user) {
                    mOnActionListener.onFollow(user, false);
                }

                // Hide, subscribe, unsubscribe and plain user taps are accepted here and do
                // nothing.
                @Override
                public void onHideClick(User user) {
                }

                @Override
                public void onSubscribeClick(User user) {
                }

                @Override
                public void onUnsubscribeClick(User user) {
                }

                @Override
                public void onUserClick(User user) {
                }
            });
            view = userItemView;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a ListSection counts as a user row, and getView then casts it to
        // UserItem.
        return getItem(position) instanceof ListSection ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headings are disabled, so the list does not treat them as selectable or
        // clickable.
        return getItemViewType(position) != TYPE_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
