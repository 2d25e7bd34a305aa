/*
 * A full-screen overlay for choosing a kind of new content, with a header showing the user above a
 * list of content-type buttons. show fades the overlay in while the list slides up from an offset.
 * hide reverses this and sets the view GONE only when the fade ends. Both notify the visibility
 * listener immediately, not when the animation finishes. Clicking an item hides the overlay and
 * reports the item's position, which matches the ITEM_ constants through the order in findButtons.
 * The close button and the background also hide it. setUser shows the link item and enables header
 * clicks only for pro members.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingNewContentTypePicker extends FrameLayout {

    /**
     * These values are the list positions built by findButtons, so the two orders must stay the
     * same.
     */
    public static final int ITEM_GALLERY = 0;
    public static final int ITEM_POST = 1;
    public static final int ITEM_DRAWING = 2;
    public static final int ITEM_STORY = 3;
    public static final int ITEM_LINK = 4;

    private static final int ITEMS_COUNT = 3;

    ComposeHeaderView mComposeHeaderView;
    ViewGroup mItems;

    OnVisibilityChangeListener mOnVisibilityChangeListener;
    OnItemClickListener mOnItemClickListener;

    public SlidingNewContentTypePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setBackgroundResource(R.color.compose_overlay);
    }

    private void init() {
        ((KeweApplication)getContext().getApplicationContext()).getComponent().inject(this);
        LayoutInflater.from(getContext()).inflate(R.layout.view_sliding_new_content_type_picker, this, true);
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_clear_black_24dp, getContext().getTheme()));
        close.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                hide();
            }
        });
        mItems = (ViewGroup)findViewById(R.id.new_content_type_items);
        // The overlay starts hidden until show is called. The listener on the root catches taps on
        // the dimmed background that no clickable child consumes.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                hide();
            }
        });

        List<View> buttons = findButtons();
        for (int i = 0; i < buttons.size(); i++) {
            // Each anonymous listener captures its own final copy of the index; for example, the
            // third button reports 2, which is ITEM_DRAWING.
            final int position = i;
            buttons.get(i).setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    handleItemClick(position);
                }
            });
        }

        mComposeHeaderView = (ComposeHeaderView)findViewById(R.id.compose_header);
    }

    public void setUser(User user) {
        mComposeHeaderView.setUser(user);
        // For non-pro users no header listener is set here, and the link item and its separator
        // are hidden.
        if (user.isProMember) {
            mComposeHeaderView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    mOnItemClickListener.onHeaderClick();
                }
            });
        }
        View composeUrl = findViewById(R.id.compose_link);
        View composeUrlSeparator = findViewById(R.id.compose_link_separator);
        composeUrl.setVisibility(user.isProMember?VISIBLE:GONE);
        composeUrlSeparator.setVisibility(user.isProMember?VISIBLE:GONE);
    }

    public void setPostingToPro(boolean postingToPro) {
        mComposeHeaderView.setPostingToPro(postingToPro);
    }

    public boolean isPostingToPro() {
        return mComposeHeaderView.isPostingToPro();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Alpha and the list offset are reset before animating, so every show starts from the same
        // hidden pose, even after an interrupted hide. setListener(null) removes the end listener
        // that hide leaves on the shared view animator; otherwise it would set the view GONE when
        // this fade-in ends.
        setAlpha(0);
        int translaye = getResources().getDimensionPixelSize(R.dimen.sliding_new_post_translation);
        mItems.setTranslationY(translaye);
        animate()
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setListener(null)
                .start();
        mItems.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
        if (mOnVisibilityChangeListener!=null){
            mOnVisibilityChangeListener.onVisibilityChange(true);
        }
    }

    public void hide() {
        int translaye = getResources().getDimensionPixelSize(R.dimen.sliding_new_post_translation);
        // The view stays VISIBLE during the fade and becomes GONE only in onAnimationEnd, so
        // isVisible keeps returning true until the fade finishes.
        animate()
                .alpha(0)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                }).start();
        mItems.animate().translationY(translaye).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
        if (mOnVisibilityChangeListener!=null){
            mOnVisibilityChangeListener.onVisibilityChange(false);
        }
    }

    /**
     * The order here sets the reported positions: gallery 0, post 1, drawing 2, story 3, link 4,
     * matching ITEM_GALLERY through ITEM_LINK.
     */
    private List<View> findButtons() {
        List<View> buttons = new ArrayList<>();
        buttons.add(findViewById(R.id.compose_gallery));
        buttons.add(findViewById(R.id.compose_post));
        buttons.add(findViewById(R.id.compose_drawing));
        buttons.add(findViewById(R.id.compose_story));
        buttons.add(findViewById(R.id.compose_link));
        return buttons;
    }

    private void handleItemClick(int positiion) {
        // The listener is called after hide has started, so it runs while the fade-out is under
        // way.
        hide();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(positiion);
        }
    }

    public void setOnVisibilityChangeListener(
            OnVisibilityChangeListener onVisibilityChangeListener) {
        mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    public interface OnItemClickListener {
        /**
         * Called if user clicked on one of the create content buttons
         * @param position Position of the content type clicked ({@link #ITEM_GALLERY} etc.)
         */
        void onItemClick(int position);
        void onHeaderClick();
    }
}
