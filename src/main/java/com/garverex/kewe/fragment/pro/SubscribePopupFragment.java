/*
 * Shows a popup card for the User passed in the fragment's arguments: avatar, name, verified
 * badge, an HTML description and a background image, scaled in with an overshoot animation.
 * onViewCreated reads the User and an upgrade flag from the arguments and fills the views bound by
 * SubscribePopupFragment_ViewBinding. It also wires the close and later buttons to finish the host
 * activity. The subscribe button goes through startSubscriptionActivity, which reads the stored
 * "subscription_platform" preference from the injected AuthHelper. For "ios" it only shows an
 * explanatory dialog; otherwise it opens the tier purchase screen and finishes the host.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.SubscriptionTierPurchaseActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.RoundedCornersTransformation;
import com.garverex.kewe.util.Utils;

import javax.inject.Inject;

public class SubscribePopupFragment extends BaseFragment {

    /**
     * Argument key for the Serializable User whose profile the popup shows; onViewCreated casts
     * the value to User.
     */
    public static final String ARG_USER = "user";
    /**
     * Argument key for a boolean that switches the title and the subscribe button text to upgrade
     * wording; a missing key reads as false, so the default wording stays.
     */
    public static final String ARG_UPGRADE = "upgrade";

    @BindView(R.id.avatar) ImageView mAvatar;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.description) TextView mDescription;
    @BindView(R.id.badge_verified) View mVerifiedBadge;
    @BindView(R.id.close) View mCloseButton;
    @BindView(R.id.btn_later) View mLaterButton;
    @BindView(R.id.btn_subscribe) Button mSubscribeButton;
    @BindView(R.id.background) ImageView mBackground;
    /**
     * Set through inject() by the app component and read only when the subscribe button is
     * pressed.
     */
    @Inject AuthHelper mAuthHelper;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_subscribe_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle.
        User user = (User) getArguments().getSerializable(ARG_USER);
        boolean upgrade = getArguments().getBoolean(ARG_UPGRADE);
        // With no user the method returns before any click listener is wired or the enter
        // animation starts, so the popup keeps its layout defaults and its buttons do nothing.
        if (user == null) return;
        if (user.hasAvatar()) {
            // The white ring around the circular avatar is 2dp wide, converted to pixels for the
            // current density, for example 4px at density 2.
            int strokeWidth = Utils.convertDipToPx(2, getContext().getResources().getDisplayMetrics());
            Glide.with(getContext())
                    .load(user.avatar)
                    .transform(new GlideCircleTransform(getContext(), Color.WHITE, strokeWidth))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(mAvatar);
        } else {
            // Without an avatar URL, the user supplies a default avatar drawable that is chosen
            // from the resources.
            mAvatar.setImageResource(user.getDefaultAvatar(getResources()));
        }

        if (upgrade) {
            mTitle.setText(R.string.subscription_title_upgrade_kewe);
            mSubscribeButton.setText("Choose Upgrade Tier");
        }

        mName.setText(user.getName());
        mVerifiedBadge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        // Close and later both finish the host activity rather than removing this fragment, so
        // dismissing the popup ends its whole activity.
        mCloseButton.setOnClickListener(v -> getActivity().finish());
        mLaterButton.setOnClickListener(v -> getActivity().finish());
        mSubscribeButton.setOnClickListener(v -> startSubscriptionActivity());
        mDescription.setText(Html.fromHtml(getResources().getString(R.string.subscribe_popup_description)));

        // Wait for layout so the background's size is known before loading the image
        mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the image loads only once; global layout
                // fires again on every later layout pass and would otherwise start a new load each
                // time.
                mBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The corner radius is 20dp, and only the top corners are rounded.
                int corner = Utils.convertDipToPx(20, getResources().getDisplayMetrics());
                Glide.with(getContext())
                        .load(user.proBackgroundImageUrl)
                        .asBitmap()
                        .transform(
                                new RoundedCornersTransformation(
                                        getContext(),
                                        corner,
                                        0,
                                        RoundedCornersTransformation.CornerType.TOP))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>(mBackground.getWidth(), mBackground.getHeight()) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The image starts transparent and fades to 0.8 alpha over 300ms,
                                // not to full opacity, so it stays partly see-through.
                                mBackground.setAlpha(0f);
                                mBackground.setImageBitmap(resource);
                                mBackground.animate().alpha(0.8f).setDuration(300).start();
                            }
                        });
            }
        });

        // getView() already returns the inflated view at this point, because onViewCreated runs
        // after onCreateView has returned it.
        startEnterAnimation();
    }

    private void startSubscriptionActivity() {
        String subscriptionPlatform =
                mAuthHelper.getStringPreference("subscription_platform");
        // Calling equals on the literal also handles a null preference: null or any value other
        // than "ios" takes the purchase branch.
        if ("ios".equals(subscriptionPlatform)) {
            showSubscriptionPlatformDialog();
        } else {
            startActivity(new Intent(getActivity(), SubscriptionTierPurchaseActivity.class));
            // Finishing after starting the purchase screen means that pressing back does not
            // return to the popup.
            getActivity().finish();
        }
    }

    private void startEnterAnimation() {
        // The view starts at 80% size and grows to full size over 500ms; the overshoot
        // interpolator briefly goes past 1 before it settles.
        getView().setScaleX(0.8f);
        getView().setScaleY(0.8f);
        getView().animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    private void showSubscriptionPlatformDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.change_subscription_title);
        builder.setMessage(R.string.change_subscription_message);
        // A null listener means OK only dismisses the dialog, and the popup stays open underneath.
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

}
