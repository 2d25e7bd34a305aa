/*
 * A tappable prompt from view_prompt_pro that also fills four avatar images. A tap anywhere on the
 * card calls onClick, and each avatar gets the same image loaded through Glide with
 * GlideCircleTransform applied. No binding class is involved, so the avatars are looked up with
 * findViewById after the base constructor has inflated the content.
 */
package com.garverex.kewe.view.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garverex.kewe.R;
import com.garverex.kewe.other.GlideCircleTransform;

public class ProPromptView extends PromptView {
    private OnActionListener mOnActionListener;

    public ProPromptView(Context context) {
        super(context);
        init();
    }

    public ProPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The base copy serves the shared buttons, and this copy serves the card tap. It must be set
     * before the first tap, since the handler calls it unguarded.
     */
    public void setOnActionListener(OnActionListener listener) {
        super.setOnActionListener(listener);
        mOnActionListener = listener;
    }

    @Override
    protected View onCreateView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_pro, contentView, false);
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onClick();
            }
        });

        // These lookups search the whole prompt tree, which by now includes the inflated
        // view_prompt_pro content. They would find nothing if run before the PromptView
        // constructor added it.
        ImageView avatar1 = (ImageView) findViewById(R.id.avatar1);
        ImageView avatar2 = (ImageView) findViewById(R.id.avatar2);
        ImageView avatar3 = (ImageView) findViewById(R.id.avatar3);
        ImageView avatar4 = (ImageView) findViewById(R.id.avatar4);

        // The same image address is loaded into every avatar.
        loadAvatar("http://cdn.sample-app.example/images/avatar/sample-avatar.jpg", avatar1);
        loadAvatar("http://cdn.sample-app.example/images/avatar/sample-avatar.jpg", avatar2);
        loadAvatar("http://cdn.sample-app.example/images/avatar/sample-avatar.jpg", avatar3);
        loadAvatar("http://cdn.sample-app.example/images/avatar/sample-avatar.jpg", avatar4);
    }

    /**
     * Loading is asynchronous: Glide fetches the image, applies the transform and sets the result
     * into the view later, tied to this view's context.
     */
    private void loadAvatar(String url, ImageView imageView) {
        Glide.with(getContext())
             .load(url)
             .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext(), 0xffffffff)})
             .into(imageView);
    }

    public interface OnActionListener extends PromptView.OnActionListener {
        void onClick();
    }
}
