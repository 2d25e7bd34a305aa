/*
 * Renders a post's header row: the poster's name, an optional original poster's name, a location,
 * a relative date and a circular avatar. The view inflates its layout into itself and binds its
 * child views once, at construction. setPost then stores the post and refreshes every child from
 * it, so click handlers and late avatar results read the current mPost. Clicks on either name or
 * on the avatar go to an OnUserClickListener, if one is set. The avatar loads straight into the
 * ImageView; if an OnAvatarLoadListener is set before setPost, the avatar goes to that listener
 * instead and is kept for getAvatarDrawable.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.TimeUtils;

public class PostHeaderView extends LinearLayout {

    @BindView(R.id.user_username)
    TextView username;
    @BindView(R.id.post_location)
    TextView location;
    @BindView(R.id.original_user_username)
    TextView originalUsername;
    @BindView(R.id.user_avatar)
    ImageView avatar;
    @BindView(R.id.post_date)
    TextView date;

    /**
     * Post last passed to setPost. The click handlers dereference it when a tap arrives, so
     * setPost must run before any child can be clicked.
     */
    private Post mPost;
    private OnUserClickListener mOnUserClickListener;
    private OnAvatarLoadListener mOnAvatarLoadListener;
    /**
     * Avatar handed to the OnAvatarLoadListener for the current post. It is null after setPost
     * until that load completes. It stays null when the avatar loads into the ImageView or the
     * user has no avatar.
     */
    private GlideDrawable mDrawable;

    public PostHeaderView(Context context) {
        super(context);
        init();
    }

    public PostHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPost(Post post) {
        mPost = post;
        // Cleared so getAvatarDrawable cannot return the previous post's avatar while the new one
        // is loading.
        mDrawable = null;
        updateViews(post);
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        mOnUserClickListener = onUserClickListener;
    }

    /**
     * Only takes effect on the next setPost, since updateViews picks the Glide target at that
     * moment.
     */
    public void setOnAvatarLoadListener(OnAvatarLoadListener onAvatarLoadListener) {
        mOnAvatarLoadListener = onAvatarLoadListener;
    }

    public GlideDrawable getAvatarDrawable() {
        return mDrawable;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view, so rootView is the header itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_post_header,
                this,
                true);

        // Binding must come before initViews, which attaches listeners to the bound fields.
        ButterKnife.bind(this, rootView);
        initViews();
    }

    private void initViews() {
        username.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnUserClickListener) {
                    // The username and the avatar both report the post's author; only the second
                    // name reports the original activity's user.
                    mOnUserClickListener.onUserClick(mPost.user);
                }
            }
        });

        originalUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnUserClickListener) {
                    // That user is non-null only when updateViews made this name visible, because
                    // updateViews hides the name whenever the user is missing.
                    mOnUserClickListener.onUserClick(mPost.originalActivity.user);
                }
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnUserClickListener) {
                    mOnUserClickListener.onUserClick(mPost.user);
                }
            }
        });
    }

    private void updateViews(Post post) {
        username.setText(post.user.username);

        // The name is shown only when both the original activity and its user exist. Otherwise it
        // is GONE, so it takes no space.
        if(post.originalActivity != null && post.originalActivity.user != null){
            originalUsername.setText(post.originalActivity.user.username);
            originalUsername.setVisibility(VISIBLE);
        }else {
            originalUsername.setVisibility(GONE);
        }

        // Location falls back to the original activity's. A post with empty locationText but a
        // non-empty originalActivity.locationText shows the latter. With neither, the row is
        // hidden.
        if(!TextUtils.isEmpty(post.locationText)){
            location.setText(post.locationText);
            location.setVisibility(VISIBLE);
        }else if(post.originalActivity != null && ! TextUtils.isEmpty(post.originalActivity.locationText)){
            location.setText(post.originalActivity.locationText);
            location.setVisibility(VISIBLE);
        }else {
            location.setVisibility(GONE);
        }

        date.setText(TimeUtils.getTimeAgo(post.dateTime));

        if (post.user.hasAvatar()) {
            // Both override dimensions use this one size, so Glide decodes a square bitmap for the
            // circle transform.
            int avatarSize =
                    getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);

            // The default avatar shows while loading. DiskCacheStrategy.ALL caches both the
            // downloaded source and the resized, transformed result.
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide
                    .with(getContext())
                    .load(post.user.avatar)
                    .placeholder(post.user.getDefaultAvatar(getResources()))
                    .override(avatarSize, avatarSize)
                    .dontAnimate()
                    .transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // With a listener set, the loaded avatar goes to the listener instead of the ImageView
            if (mOnAvatarLoadListener != null) {
                drawableRequestBuilder.into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // post is the argument captured for this request. If setPost has since
                        // supplied another post, this late result is dropped, so it cannot
                        // overwrite the newer avatar. The listener is checked again because it may
                        // have been cleared in the meantime.
                        if (mOnAvatarLoadListener != null && post == mPost) {
                            mDrawable = resource;
                            mOnAvatarLoadListener.onAvatarLoad(resource);
                        }
                    }
                });
            } else {
                drawableRequestBuilder.into(avatar);
            }
        } else {
            // For a user with no avatar, the default resource is set directly and no request is
            // made.
            avatar.setImageResource(post.user.getDefaultAvatar(getResources()));
        }

        // The text and visibility changes above can change the header's size.
        requestLayout();
    }

    public interface OnUserClickListener {
        void onUserClick(User user);
    }

    public interface OnAvatarLoadListener {
        void onAvatarLoad(GlideDrawable drawable);
    }
}
