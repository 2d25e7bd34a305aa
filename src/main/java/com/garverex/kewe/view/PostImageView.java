/*
 * Shows a post's body either as a square image with a loading spinner or, for a post with text and
 * no image URL, as large linkified text. The layout is inflated into this view and bound once, at
 * construction, where the image height is also fixed. setPost sets the image, spinner and text
 * visibility on every call, so a view reused for another post is reset.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.other.LinkTouchMovementMethod;

public class PostImageView extends RelativeLayout {

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.post_text)
    AutoResizeTextView text;

    @BindView(R.id.post_image_progress)
    ProgressBar progress;

    public PostImageView(Context context) {
        super(context);
        init();
    }

    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.view_post_image, this, true);

        ButterKnife.bind(this);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Image height is the shorter screen side. On a 1080x1920 screen it is 1080 in both
        // portrait and landscape.
        int imageSize = displayMetrics.widthPixels < displayMetrics.heightPixels ?
                displayMetrics.widthPixels : displayMetrics.heightPixels;

        image.getLayoutParams().height = imageSize;
        // A TextView needs a movement method for clickable spans to receive taps, and the
        // linkified text from updateViews depends on this.
        text.setMovementMethod(new LinkTouchMovementMethod());
    }

    public void setPost(Post post) {
        updateViews(post);
    }

    private void updateViews(Post post) {

        if (!TextUtils.isEmpty(post.imageUrl)) {
            // The spinner shows from the start of the request, and both listener callbacks hide
            // it, on success or on failure.
            progress.setVisibility(VISIBLE);

            Glide.with(getContext())
                    .load(post.imageUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e,
                                                   String model,
                                                   com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            progress.setVisibility(GONE);
                            // Returning false in either callback lets Glide continue its normal
                            // handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model,
                                                       com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            progress.setVisibility(GONE);
                            return false;
                        }
                    })
                    .dontAnimate()
                    .into(image);

            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
            progress.setVisibility(GONE);
        }

        // Text appears only for a text post without an image: the text must be non-empty and
        // imageUrl empty. For an image post the text view is hidden.
        if (!TextUtils.isEmpty(post.text) && TextUtils.isEmpty(post.imageUrl)) {
            text.setVisibility(VISIBLE);
            // setTextSize with a float argument is in sp units.
            text.setTextSize((float) 28);
            String unescapedText = post.getUnescapedText();
            // The flag passed to linkifyText is true when the user is verified or is a pro member.
            boolean showAtTag = post.user.isVerified() || post.user.isProMember;
            CharSequence textSequence = PostDetailView.linkifyText(getContext(), unescapedText, showAtTag);
            text.setText(textSequence);
            text.requestLayout();
            // The text area's height becomes the screen width in pixels, for example 1080 on a
            // 1080x1920 portrait screen. The image instead uses the shorter screen side.
            text.getLayoutParams().height = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            text.setVisibility(GONE);
        }
    }
}
