/*
 * Row for one user in a list: it shows avatar, username, name and verified badge, and either a
 * follow control or a subscribe button, plus an optional hide button. setUser, setSubscribeable
 * and setHideable each store their value and then rerun updateViews. updateViews does nothing
 * until a user is set; otherwise it rebuilds every click handler, text and visibility from the
 * current state. Clicks are forwarded to the OnActionListener, which must be set before any click
 * because the handlers call it without a null check.
 */
package com.garverex.kewe.view.discover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.Utils;

public class UserItemView extends FrameLayout {
    private boolean mSubscribeable;
    private boolean mHideable;
    private boolean mMyProfile;
    private OnActionListener mOnActionListener;
    private User mUser;

    @BindView(R.id.user_avatar)
    ImageView avatar;
    @BindView(R.id.user_username)
    TextView username;
    @BindView(R.id.user_name)
    TextView name;
    @BindView(R.id.user_badge)
    ImageView badge;
    @BindView(R.id.button_follow)
    Button follow;
    @BindView(R.id.button_follow_container)
    View followContainer;
    @BindView(R.id.button_hide)
    ImageButton hide;
    @BindView(R.id.button_subscribe)
    Button subscribe;

    public UserItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_user, this, true);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this);
    }

    public void setOnActionListener(OnActionListener interest) {
        mOnActionListener = interest;
    }

    public void setSubscribeable(boolean subscribeable) {
        mSubscribeable = subscribeable;
        updateViews();
    }

    public void setHideable(boolean hideable) {
        this.mHideable = hideable;
        updateViews();
    }

    public void setUser(User user) {
        this.mUser = user;
        updateViews();
    }

    private void updateViews() {
        if (mUser == null) {
            return;
        }

        // The handlers capture this local, so each click reports the user that was shown when
        // updateViews last ran.
        final User user = mUser;

        setOnClickListener(v -> mOnActionListener.onUserClick(user));
        // The container and the button route the same way: followState 0 sends a follow, and any
        // other value sends an unfollow.
        followContainer.setOnClickListener(v -> {
            if (user.followState == 0) {
                mOnActionListener.onFollowClick(user);
            } else {
                mOnActionListener.onUnfollowClick(user);
            }
        });

        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.followState == 0) {
                    mOnActionListener.onFollowClick(user);
                } else {
                    mOnActionListener.onUnfollowClick(user);
                }
            }
        });
        subscribe.setOnClickListener(v -> {
            // Subscribe works as a toggle, so a user already subscribed by the logged-in user
            // triggers unsubscribe.
            if (user.isLoggedUserProSubscribed) {
                mOnActionListener.onUnsubscribeClick(user);
            } else {
                mOnActionListener.onSubscribeClick(user);
            }
        });
        hide.setOnClickListener(v -> mOnActionListener.onHideClick(user));

        Context context = getContext();

        this.username.setText(user.getUsername());

        name.setText(user.name);
        name.setVisibility(TextUtils.isEmpty(user.name) ? GONE : VISIBLE);

        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.feed_avatar_size);
        int placeholder = User.getDefaultAvatar(user.userId, context.getResources());

        // A non-null thumbnail URL is used before avatar; when the chosen URL is null or empty,
        // the per-user default avatar is set directly, without loading anything.
        String profilePhotoUrl = (user.userThumbUrl != null ? user.userThumbUrl : user.avatar);

        if (!TextUtils.isEmpty(profilePhotoUrl)) {
            Glide.with(context)
                .load(Utils.getGlideUrl(profilePhotoUrl))
                .override(avatarSize, avatarSize)
                .centerCrop()
                .placeholder(placeholder)
                .transform(new GlideCircleTransform(context))
                .into(avatar);
        } else {
            avatar.setImageResource(placeholder);
        }

        badge.setVisibility(user.isVerified() ? VISIBLE : GONE);

        // A pro member shown in a subscribable list gets the subscribe button instead of the
        // follow control, and the current user gets neither. The hide button appears only for
        // non-pro users when hiding is enabled.
        boolean followSubs = user.isProMember && mSubscribeable;

        followContainer.setVisibility(!followSubs && !user.me ? VISIBLE : GONE);
        hide.setVisibility(!user.isProMember && mHideable ? VISIBLE : GONE);

        // States 1 and 2 draw the button as selected. The switch below labels states 0, 1 and 2,
        // and leaves the label unchanged for any other value.
        follow.setSelected(user.followState == 1 || user.followState == 2);
        LayoutParams followParams = (FrameLayout.LayoutParams) follow.getLayoutParams();
        // When hiding is enabled the follow button has no right margin; otherwise it is inset by
        // the horizontal activity margin.
        followParams.rightMargin = mHideable ? 0 : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        follow.setLayoutParams(followParams);

        switch (user.followState) {
            case 0:
                follow.setText(R.string.follow);
                break;
            case 1:
                follow.setText(R.string.following);
                break;
            case 2:
                follow.setText(R.string.requested);
                break;
            default:
                break;
        }

        subscribe.setVisibility(followSubs && !user.me ? VISIBLE : GONE);
        subscribe.setSelected(user.isLoggedUserProSubscribed);
        subscribe.setText(user.isLoggedUserProSubscribed ? R.string.subscribed : R.string.subscribe);
    }

    public interface OnActionListener {
        void onUserClick(User user);
        void onFollowClick(User user);
        void onUnfollowClick(User user);
        void onSubscribeClick(User user);
        void onUnsubscribeClick(User user);
        void onHideClick(User user);
    }
}
