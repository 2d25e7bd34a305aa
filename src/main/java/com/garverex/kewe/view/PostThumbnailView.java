/*
 * Shows a post as a tile in one of three forms: an embedded share's thumbnail with a play icon,
 * the post's own thumbnail image, or its text. setPost picks the form from the post's fields and
 * loads images through Glide into the single thumbnail ImageView. When the post is hidden, every
 * form is blurred; the text form is blurred by drawing the TextView into an offscreen bitmap and
 * blurring that. The child views are bound in init, so setPost can only work after construction.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.other.GlideBlurTransform;

public class PostThumbnailView extends FrameLayout {

    TextView mText;
    ImageView mThumbnail;
    ImageView mPlayIcon;

    public PostThumbnailView(Context context) {
        super(context);
        init();
    }

    public PostThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this FrameLayout,
     * so findViewById finds them right away; the selector set as foreground is drawn over all of
     * them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_thumbnail, this, true);
        mText = (TextView) findViewById(R.id.post_text);
        mThumbnail = (ImageView) findViewById(R.id.post_thumbnail);
        mPlayIcon = (ImageView) findViewById(R.id.ic_play);
        setForeground(getResources().getDrawable(R.drawable.xml_selector_foreground));
    }

    public void setPost(Post post) {
        // Every child starts hidden so a reused tile never keeps the form of the previous post,
        // and a null post leaves the tile blank.
        mThumbnail.setVisibility(GONE);
        mText.setVisibility(GONE);
        mPlayIcon.setVisibility(GONE);

        if (post == null) return;

        // An embed share takes priority over thumbnailUrl even when both are set, and only this
        // branch shows the play icon.
        if (post.embedShare != null) {
            DrawableRequestBuilder<String> thumbnailBuilder = Glide.with(getContext()).load(post.embedShare.thumbUrl);
            // The blur is added to the request before into(), so Glide applies it to the loaded
            // image; dontAnimate skips Glide's fade-in.
            if (post.isHidden()) {
                thumbnailBuilder.transform(new GlideBlurTransform(getContext()));
            }
            thumbnailBuilder
                    .dontAnimate()
                    .into(mThumbnail);
            mThumbnail.setVisibility(VISIBLE);
            mPlayIcon.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(post.thumbnailUrl)) {
            DrawableRequestBuilder<String> thumbnailBuilder = Glide.with(getContext()).load(post.thumbnailUrl);
            if (post.isHidden()) {
                thumbnailBuilder.transform(new GlideBlurTransform(getContext()));
            }
            thumbnailBuilder
                    .dontAnimate()
                    .into(mThumbnail);
            mThumbnail.setVisibility(VISIBLE);
        } else {
            mText.setText(post.getUnescapedText());
            mText.setVisibility(VISIBLE);
            if (post.isHidden()) {
                // Render the text into a square bitmap and show a blurred copy instead
                int sideMargins = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
                // The bitmap is a square half the screen width on each side; on a 1080-pixel-wide
                // screen that is 540x540.
                int outWidth = getContext().getResources().getDisplayMetrics().widthPixels / 2;
                int outHeight = outWidth;
                Bitmap b = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                // Measure and layout are forced to the exact bitmap size so the text wraps and
                // draws within the bitmap, whatever size the TextView has on screen.
                mText.measure(MeasureSpec.makeMeasureSpec(outWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(outHeight, MeasureSpec.EXACTLY));
                mText.layout(0, 0, outWidth, outHeight);
                Canvas c = new Canvas(b);
                mText.draw(c);
                GlideBlurTransform blurTransform = new GlideBlurTransform(getContext());
                Bitmap scaled =  blurTransform.transform(b, outWidth, outHeight, 15);
                // The blurred bitmap takes the text's place: the thumbnail view shows it, and the
                // TextView, used here only to render, is hidden again.
                mThumbnail.setImageBitmap(scaled);
                mThumbnail.setVisibility(VISIBLE);
                mText.setVisibility(GONE);
            }
        }
    }
}
