/*
 * Builds the header of a user profile: avatar, name, counts, about text, website, badges, story
 * ring and a pro-subscription button. All clicks go to an OnActionListener. The constructors
 * inflate the layout and wire the click handlers once. setUser stores the user and an owner flag,
 * then fills every field and calls updateSubscriptionState. That method reads the stored user, so
 * setUser must run before it is called on its own. The handlers call the listener without a null
 * check, so setOnActionListener must be called before the user can tap anything.
 */
package com.garverex.kewe.mvp.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.InternalLinkMovementMethod;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.story.UserStoryIndicator;

public class UserProfileHeaderView extends LinearLayout {

    public static final int TAB_GALLERY = 1;
    public static final int TAB_NOTES = 2;
    public static final int TAB_KOLORS = 3;

    /**
     * The user last passed to setUser. updateSubscriptionState and the subscriber count read it,
     * not the method parameter.
     */
    private User mUser;
    /**
     * True when the viewer owns the profile. Owners see their real follower counts and never see
     * the subscribe button.
     */
    private boolean mMyProfile;

    private OnActionListener mOnActionListener;
    private boolean mFollowEnabled = true;

    public UserProfileHeaderView(Context context) {
        super(context);
        init();
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        createProfileView();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void setUser(User user, boolean profileOwner) {
        mUser = user;
        mMyProfile = profileOwner;

        updateProfileView(mUser);
    }

    public void setFollowEnabled(boolean followEnabled) {
        mFollowEnabled = followEnabled;
    }

    /**
     * Because inflate attaches to this view, the returned view is this layout itself. Looking up
     * children through it or through this view finds the same widgets.
     */
    private View createProfileView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_profile, this, true);

        ImageView iv = (ImageView) view.findViewById(R.id.user_avatar);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onAvatarClick(v);
            }
        });
        iv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnActionListener.onAvatarLongClick(v);
            }
        });

        View followBtn = view.findViewById(R.id.button_subscribe);
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state comes from updateSubscriptionState: subscribed and not able
                // to resubscribe. So a tap in the resubscribe or not-subscribed state calls
                // onSubscribe, and only the plain subscribed state calls onUnsubscribe.
                if (!v.isSelected()) {
                    Log.d("UserProfileHeaderView", "onSubscribe");
                    mOnActionListener.onSubscribe();
                } else {
                    Log.d("UserProfileHeaderView", "onUnsubscribe");
                    mOnActionListener.onUnsubscribe();
                }
            }
        });

        View followersContainer = findViewById(R.id.user_followers_container);
        followersContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onFollowersClick();
            }
        });
        View followingContainer = findViewById(R.id.user_following_container);
        followingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onFollowingClick();
            }
        });
        ImageView badgeIv = (ImageView) findViewById(R.id.user_badge);
        badgeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onBadgeClick();
            }
        });

        // Hidden until updateSubscriptionState, run from setUser, decides the real visibility.
        followBtn.setVisibility(GONE);
        return view;
    }


    private void updateProfileView(final User user) {
        final TextView nameTv = (TextView) findViewById(R.id.user_name);
        final TextView followersTv = (TextView) findViewById(R.id.user_followers);
        final TextView followingTv = (TextView) findViewById(R.id.user_following);
        final TextView aboutTv = (TextView) findViewById(R.id.user_about);
        final ImageView iv = (ImageView) findViewById(R.id.user_avatar);
        final ImageView badgeIv = (ImageView) findViewById(R.id.user_badge);
        final ImageView proIv = (ImageView) findViewById(R.id.pro_badge);
        final UserStoryIndicator storyIndicatorV = (UserStoryIndicator) findViewById(R.id.story_indicator);
        final TextView webTv = (TextView) findViewById(R.id.user_web);

        nameTv.setText(user.getName());

        // Private profiles hide their follower counts from other users
        if (user.isPrivate() && !mMyProfile) {
            // This writes into the caller's User object, so the zeroed counts stay in that object
            // after the header is drawn.
            user.followers = 0;
            user.following = 0;
        }
        followersTv.setText(Utils.formatFollowingCountShort(user.followers));
        followingTv.setText(Utils.formatFollowingCountShort(user.following));

        if (!TextUtils.isEmpty(user.aboutMe)) {
            aboutTv.setText(user.getAboutMe());
            aboutTv.setVisibility(VISIBLE);
            // Linkify runs after setText because it scans the text already in the view. The
            // movement method is what makes the found links respond to taps.
            Linkify.addLinks(aboutTv, Linkify.WEB_URLS);
            aboutTv.setMovementMethod(InternalLinkMovementMethod.getInstance(getContext()));
        } else {
            aboutTv.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(user.website)) {
            // Only the displayed text has its prefix removed and is underlined. The click handler
            // still passes the full original website string.
            final String cleanLink = Utils.removeUrlPrefix(user.website);
            final Spannable spannable = new SpannableString(cleanLink);
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
            webTv.setText(spannable);
            webTv.setVisibility(VISIBLE);
            webTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnActionListener.onWebClick(user.website);
                }
            });
        } else {
            webTv.setVisibility(GONE);
        }
        if (user.hasAvatar()) {
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
            // The avatar is decoded at the square profile_avatar_size, circle-cropped, and every
            // form is kept in the disk cache.
            Glide.with(getContext()).load(user.avatar).override(avatarSize, avatarSize)
                    .transform(new GlideCircleTransform(getContext(), false))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
            // A second request without a size override warms Glide's cache with a circle-cropped
            // copy of the same image at its loaded size.
            Glide.with(getContext()).load(user.avatar)
                    .transform(new GlideCircleTransform(getContext(), false))
                    .preload();
        } else {
            // Users without an avatar get a bundled drawable chosen by User from the resources.
            iv.setImageResource(user.getDefaultAvatar(getResources()));
        }

        // Only one badge is shown, in priority order. A verified user who is also an adopter shows
        // only the verified badge.
        if (user.isVerified()) {
            badgeIv.setImageResource(R.drawable.badge_profile_verified);
            badgeIv.setVisibility(VISIBLE);
        } else if (user.isAdopter()) {
            badgeIv.setImageResource(R.drawable.badge_profile_adopter);
            badgeIv.setVisibility(VISIBLE);

        } else if (user.hasConnectedAccounts()) {
            badgeIv.setImageResource(R.drawable.badge_profile_connected);
            badgeIv.setVisibility(VISIBLE);

        } else {
            badgeIv.setVisibility(GONE);
        }
        boolean proMember = user.isProMember;
        // The pro badge is hidden on every update, whatever the pro flag is.
        proIv.setVisibility(GONE);

        // The ring appears once the user has any story date. The gradient marks a story the viewer
        // has not yet seen, as decided by hasNewStory.
        storyIndicatorV.setVisibility(user.lastStoryDate != null ? VISIBLE : GONE);
        storyIndicatorV.setGradientVisible(user.hasNewStory());
        final TextView subscribersTv = (TextView)findViewById(R.id.subscribers_count);
        // The count both chooses the plural form and fills the placeholder, so 1 gives the
        // singular wording with "1". mUser here is the same object as user, because setUser
        // assigned it just before.
        subscribersTv.setText(getResources().getQuantityString(R.plurals.x_subscribers, mUser.proSubscriberCount, mUser.proSubscriberCount));
        // The count is shown only for pro members who have at least one subscriber. A count of 0
        // hides it.
        subscribersTv.setVisibility(mUser.isProMember && mUser.proSubscriberCount > 0 ? View.VISIBLE : View.GONE);
        subscribersTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onSubscribersClick();
            }
        });

        updateSubscriptionState();
    }

    /**
     * Callers can run this again after the user's subscription fields change, to refresh only the
     * button without redrawing the whole header.
     */
    public void updateSubscriptionState() {
        View followBtn = findViewById(R.id.button_subscribe);
        TextView subscribeTv = (TextView) findViewById(R.id.button_subscribe_text);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
        // between own and other profiles.
        followBtn.setVisibility(!mMyProfile && mUser.isProMember ? VISIBLE : INVISIBLE);
        followBtn.setSelected(mUser.isLoggedUserProSubscribed && !mUser.canProResubscribe);

        String subscribeText;
        // Resubscribe is checked first, so a user who is subscribed but can resubscribe gets the
        // resubscribe label, no icon and the wider padding.
        if (mUser.canProResubscribe) {
            subscribeText = getContext().getString(R.string.resubscribe);
            subscribeTv.setCompoundDrawables(null, null, null, null);
            int hPadding = getResources().getDimensionPixelSize(R.dimen.subscribe_btn_padding);
            subscribeTv.setPadding(hPadding, 0, hPadding, 0);

        } else if (mUser.isLoggedUserProSubscribed) {
            subscribeText = getContext().getString(R.string.subscribed);
            // The intrinsic-bounds variant gives the check drawable its own size. The other
            // branches pass nulls to setCompoundDrawables to remove it again.
            subscribeTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subscribed_check), null, null, null);
            int hPadding = getResources().getDimensionPixelSize(R.dimen.subscribed_btn_padding);
            subscribeTv.setPadding(hPadding, 0, hPadding, 0);

        }  else {
            subscribeText = getContext().getString(R.string.subscribe);
            subscribeTv.setCompoundDrawables(null, null, null, null);
            int hPadding = getResources().getDimensionPixelSize(R.dimen.subscribe_btn_padding);
            subscribeTv.setPadding(hPadding, 0, hPadding, 0);

        }

        subscribeTv.setText(subscribeText);
    }

    /**
     * Receives every user action on the header. The click handlers in this class call it directly.
     */
    public interface OnActionListener {

        void onTabSelected(int tab);

        void onSubscribe();

        void onUnsubscribe();

        void onMessage();

        void onFollowersClick();

        void onFollowingClick();

        void onWebClick(String web);

        void onBadgeClick();

        void onAvatarClick(View v);

        boolean onAvatarLongClick(View v);

        void onSubscribersClick();
    }
}
