package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.TypingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chat contacts. mSelectedItemIds is keyed by adapter position, not by contact id, so a key
 * means "the row at this position".
 */
public class ChatContactsAdapter extends RecyclerAdapter<ChatContact, ChatContactsAdapter.ViewHolder> {
    private SparseBooleanArray mSelectedItemIds = new SparseBooleanArray();
    /**
     * True only for the short window opened by animate(true); see animate.
     */
    private boolean mAnimate;
    private boolean mShowRecentMessage;
    private AuthHelper mAuthHelper;

    public ChatContactsAdapter(Context context, AuthHelper authHelper, List<ChatContact> contacts, boolean showRecentMessage) {
        super(context, contacts);
        mAuthHelper = authHelper;
        mShowRecentMessage = showRecentMessage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_conversation, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        ChatContact contact = getItem(position);

        // username
        viewHolder.username.setText(contact.getName());

        // message state
        if (contact.mostRecentMessageOutgoing && mShowRecentMessage && !contact.composing) {
            viewHolder.state.setVisibility(View.VISIBLE);
        } else {
            viewHolder.state.setVisibility(View.GONE);
        }

        // body
        if (contact.mostRecentMessageBody != null && mShowRecentMessage && !contact.composing) {
            viewHolder.body.setText(contact.mostRecentMessageBody);
            viewHolder.body.setVisibility(View.VISIBLE);

        } else {
            viewHolder.body.setVisibility(View.GONE);
        }

        // typing indicator
        if (contact.composing && mShowRecentMessage) {
            viewHolder.typingIndicator.setVisibility(View.VISIBLE);

        } else {
            viewHolder.typingIndicator.setVisibility(View.GONE);
        }

        // timestamp
        if (contact.mostRecentMessageTimestamp != null && mShowRecentMessage) {
            String formattedTimestamp = TimeUtils.formatChatContactTime(contact.mostRecentMessageTimestamp);

            viewHolder.timestamp.setText(formattedTimestamp);
            viewHolder.timestamp.setVisibility(View.VISIBLE);

        } else {
            viewHolder.timestamp.setVisibility(View.GONE);
        }

        // unread count

        if (contact.unreadCount > 0 && mShowRecentMessage) {
            //set unread messages count
            viewHolder.unread.setText(String.valueOf(contact.unreadCount));
            viewHolder.unread.setVisibility(View.VISIBLE);
            // Both branches set the timestamp colour because rows are recycled: accent while
            // unread messages exist, secondary otherwise.
            viewHolder.timestamp.setTextColor(getContext().getResources().getColor(R.color.accent));

            //set unread count bubble color
            int colorIndex = Integer.parseInt(mAuthHelper.getStringPreference("chat_bubble_color", "0"));
            TypedArray colorsArr = getContext().getResources().obtainTypedArray(R.array.chat_badges);
            int bubbleFrame = colorsArr.getResourceId(colorIndex, 0);

            viewHolder.unread.setBackgroundResource(bubbleFrame);

        } else {
            viewHolder.unread.setVisibility(View.GONE);
            viewHolder.timestamp.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
        }

        // user thumb or initials
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.feed_avatar_size);
        // The fallback avatar is chosen from the user id, so the placeholder and the no-thumbnail
        // image match for a given user.
        int defaultAvatar = User.getDefaultAvatar(contact.getUserId(), getContext().getResources());

        // Initials show only when there is no thumbnail URL. With one, they are hidden so they
        // don't overlay the loaded image.
        if (!TextUtils.isEmpty(contact.userThumbUrl)) {
            Glide.with(getContext()).load(Utils.getGlideUrl(contact.userThumbUrl))
                    .override(size, size)
                    .centerCrop()
                    .placeholder(defaultAvatar)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(viewHolder.avatar);
            viewHolder.initials.setVisibility(View.GONE);

        } else {
            viewHolder.avatar.setImageResource(defaultAvatar);

            // user initials
            String initials = ChatContact.getInitials(contact.name);
            viewHolder.initials.setText(initials);
            viewHolder.initials.setVisibility(View.VISIBLE);
        }

        if (contact.available) {
            Drawable indicator = getContext().getResources().getDrawable(R.drawable.xml_user_indicator_online);
            viewHolder.indicator.setImageDrawable(indicator);
            viewHolder.indicator.setVisibility(View.VISIBLE);

        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        // The offset is the switch width plus its margin, e.g. 40 px + 16 px = 56 px. With rows
        // selected, content starts at -56 and eases back to 0 over 200 ms. With none, it eases
        // from where it is to -56.
        if (mAnimate) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);

            int viewOffsetPx = getContext().getResources().getDimensionPixelSize(R.dimen.chats_switch_width) + getContext().getResources().getDimensionPixelSize(R.dimen.chats_switch_margin);
            if (mSelectedItemIds.size() > 0) {
                // need to animate out
                viewHolder.content.setTranslationX(-viewOffsetPx);
                viewHolder.content.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(200)
                        .translationX(0);
            } else {
                // need to animate in
                viewHolder.content.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(200)
                        .translationX(-viewOffsetPx);
            }
        } else {
            // Outside the animation window, the checkbox just follows whether anything is
            // selected, and content is reset to 0 so a recycled row keeps no leftover shift.
            viewHolder.checkbox.setVisibility(mSelectedItemIds.size() > 0 ? View.VISIBLE : View.GONE);
            viewHolder.content.setTranslationX(0);
        }
    }

    /**
     * SparseBooleanArray.get returns false for an absent key, so an unselected row toggles on.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemIds.get(position));
    }

    /**
     * Replaces the array instead of clearing it, then rebinds every row.
     */
    public void removeSelection() {
        mSelectedItemIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true entries are stored; deselecting deletes the key. This keeps size() equal to the
     * number of selected rows, which onBindViewHolder uses to decide checkbox visibility.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemIds.put(position, value);
        else
            mSelectedItemIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Walks positions 0 to getCount()-1, so the result is in adapter order and keys at or past the
     * count are skipped.
     */
    public List<ChatContact> getSelectedItems() {
        List<ChatContact> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (mSelectedItemIds.get(i)) {
                list.add(getItem(i));
            }
        }
        return list;
    }

    /**
     * Sets mAnimate and clears it 100 ms later, so only rows bound in that window run the slide
     * and later binds snap to rest. Handler() takes the calling thread's Looper, so this must be
     * called on a Looper thread. The reset is posted even for animate(false).
     */
    public void animate(boolean animate) {
        mAnimate = animate;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimate = false;
            }
        }, 100);
    }

    /**
     * This constructor does not bind the fields itself.
     */
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @BindView(R.id.user_avatar) ImageView avatar;
        @BindView(R.id.user_indicator) ImageView indicator;
        @BindView(R.id.user_username) TextView username;
        @BindView(R.id.message_body) TextView body;
        @BindView(R.id.message_timestamp) TextView timestamp;
        @BindView(R.id.unread_count) TextView unread;
        @BindView(R.id.chats_switch) View checkbox;
        @BindView(R.id.message_content) View content;
        @BindView(R.id.chat_state) ImageView state;
        @BindView(R.id.typing_indicator) TypingIndicatorView typingIndicator;
        @BindView(R.id.user_avatar_initials) TextView initials;

        public ViewHolder(View v) {
            super(v);
        }
    }
}
