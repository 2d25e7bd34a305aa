/*
 * Inflates a post layout into this RelativeLayout and shows either the post's image or its text,
 * never both. Construction inflates and binds the image, the text field and the progress bar, then
 * sets the image height to the smaller screen side. setPost loads the image with Glide and shows
 * the progress bar until the load ends or fails; when there is no image URL, it shows the
 * unescaped text instead. A text watcher undoes any edit that would contain three line breaks in a
 * row, and getText returns what the field currently holds.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;

public class EditablePostImageView extends RelativeLayout {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.post_text)
    AutoResizeEditText text;
    @BindView(R.id.post_image_progress)
    ProgressBar progress;

    /**
     * Last text the watcher accepted. It stays null until the first valid change, so a rejected
     * edit before then empties the field.
     */
    private String mText;

    public EditablePostImageView(Context context) {
        super(context);
        init();
    }

    public EditablePostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditablePostImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_image, this, true);
        ButterKnife.bind(this);

        // image height is the smaller screen dimension
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // For example, a 1080 x 1920 display gives a 1080 px height, and so does the same display
        // in landscape.
        int imageSize = width < height ? width : height;
        image.getLayoutParams().height = imageSize;

        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                if (validateText(newText)) {
                    mText = newText;
                } else {
                    // Restoring the old text fires this watcher again. That nested call passes
                    // validation and only stores mText again, so it does not loop. The cursor is
                    // then put at the end of the restored text.
                    text.setText(mText);
                    text.setSelection(mText != null ? mText.length() : 0);
                }
            }
        });
    }

    private boolean validateText(String newText) {
        // "a\n\nb" passes, but "a\n\n\nb" or any longer run of line breaks is rejected.
        return !newText.contains("\n\n\n");
    }

    public void setPost(Post post) {
        updateViews(post);
    }

    public String getText() {
        return text.getText().toString();
    }

    private void updateViews(Post post) {
        if (!TextUtils.isEmpty(post.imageUrl)) {
            progress.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                .load(post.imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Both callbacks return false, so Glide still delivers the drawable or
                        // error to the ImageView after the progress bar is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .dontAnimate()
                .into(image);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }

        // Show the post text only when there is text and no image, otherwise hide it
        if (!TextUtils.isEmpty(post.text) &&
                TextUtils.isEmpty(post.imageUrl)) {
            text.setVisibility(View.VISIBLE);
            text.setMaxTextSize(getResources().getDimensionPixelSize(R.dimen.post_text_size_max));
            String unescaped = post.getUnescapedText();
            PostDetailView.linkifyText(getContext(), unescaped, post.user.isVerified() || post.user.isProMember);
            text.setText(unescaped);
            text.requestLayout();
            text.getLayoutParams().height = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
