/*
 * Header for composing a post: it shows the user's avatar, name and a "posting to" line naming the
 * audience. Views are bound with ButterKnife after inflation. setUser shows the posting line and
 * enables the container only for Pro members. setPostingToPro rewrites the line and stores the
 * flag that isPostingToPro returns, and the line starts in the public state.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;

public class ComposeHeaderView extends FrameLayout {

    @BindView(R.id.name) TextView mNameView;
    @BindView(R.id.posting_to) TextView mPostingToView;
    @BindView(R.id.avatar) ImageView mAvatarView;
    @BindView(R.id.container) View mContainer;

    private boolean mPostingToPro;

    public ComposeHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public ComposeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_compose_header, this, true);

        // Binding must follow inflation, because the bound views live in the inflated layout; the
        // setPostingToPro call below needs mPostingToView.
        ButterKnife.bind(this);

        setPostingToPro(false);
    }

    public void setUser(User user) {
        // Without an avatar, the default resource is set directly. With one, Glide shows that
        // default while loading, then a centre-cropped circle.
        if (user.hasAvatar()) {
            Glide.with(getContext())
                    .load(user.getAvatarUrl())
                    .centerCrop()
                    .placeholder(user.getDefaultAvatar(getContext().getResources()))
                    .transform(new GlideCircleTransform(getContext()))
                    .into(mAvatarView);
        } else {
            mAvatarView.setImageResource(user.getDefaultAvatar(getResources()));
        }

        mNameView.setText(user.getName());
        mPostingToView.setVisibility(user.isProMember ? VISIBLE : GONE);
        mContainer.setEnabled(user.isProMember);
    }

    public void setPostingToPro(boolean postingToPro) {
        mPostingToPro = postingToPro;

        String who = postingToPro ? "Kewe Pro" : "Public";
        String text = getResources().getString(R.string.posting_to, who);
        Spannable span = new SpannableString(text);
        // The accent colour covers the last who.length() characters, so it marks the audience only
        // when posting_to ends with its argument. For "Public" in a 16-character text, the span
        // runs from 10 to 16.
        span.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.accent)),
                text.length() - who.length(), text.length(),
                0
        );

        mPostingToView.setText(span);
    }

    public boolean isPostingToPro() {
        return mPostingToPro;
    }

}
