/*
 * Banner that slides down from above the top edge to show a chat message with the sender's avatar
 * and name. show and hide animate translationY between 0 and minus the toolbar height, and keep
 * mVisible in step so that repeated calls do nothing. hide sets GONE once its slide finishes.
 * hideDelayed schedules hide after HIDE_DELAY and restarts the timer on each call; a manual hide
 * or a close tap drops any pending timer.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class ChatNotificationView extends RelativeLayout {

    /**
     * Milliseconds before a hideDelayed call hides the banner; ANIMATION_DURATION is the length of
     * each slide in milliseconds.
     */
    private static final int HIDE_DELAY = 5000;
    private static final int ANIMATION_DURATION = 200;

    private boolean mVisible;
    /**
     * Runnable posted by hideDelayed, or null when none is pending; kept so it can be removed from
     * the view's queue.
     */
    private Runnable mHideRunnable;

    public ChatNotificationView(Context context) {
        super(context);
        init();
    }

    public ChatNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_notification, this, true);

        ImageButton closeButton = (ImageButton) findViewById(R.id.close);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Starts shifted up by one toolbar height, so the first show() slides it down into place;
        // mVisible starts false to match.
        setTranslationY(-getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    public void show() {
        if (!mVisible) {
            // Cancelling a running hide calls its end listener, which sets GONE: VISIBLE is set
            // after it. setListener(null) removes that hide listener from the reused animator.
            animate().cancel();
            setVisibility(VISIBLE);
            animate()
                    .setDuration(ANIMATION_DURATION)
                    .translationY(0).setListener(null);

            mVisible = true;
        }
    }

    public void hide() {
        if (mVisible) {
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

            // Stops a running show slide, so the hide starts from the current offset.
            animate().cancel();
            animate()
                    .setDuration(ANIMATION_DURATION)
                    .translationY(-toolbarHeight)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    });

            mVisible = false;

            // Drops a pending delayed hide so it cannot fire after this one.
            if (mHideRunnable != null) {
                removeCallbacks(mHideRunnable);
                mHideRunnable = null;
            }
        }
    }

    public void hideDelayed() {
        // Removing the old runnable first means only the latest call counts: calls at 0 s and 3 s
        // hide the banner at 8 s.
        if (mHideRunnable != null) {
            removeCallbacks(mHideRunnable);
            mHideRunnable = null;
        }

        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
                mHideRunnable = null;
            }
        };

        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    public void setMessage(ChatMessage message, ChatContact contact) {
        ImageView imageView = (ImageView) findViewById(R.id.avatar);
        TextView nameView = (TextView) findViewById(R.id.name);
        TextView messageView = (TextView) findViewById(R.id.message);

        // Glide shows the user_thumb placeholder until the avatar loads, then draws it through
        // GlideCircleTransform with a dark grey colour argument.
        String imageUrl = contact.getJabberAvatarUrl();

        Glide.with(getContext())
                .load(imageUrl)
                .transform(new GlideCircleTransform(getContext(), Color.rgb(54, 54, 54)))
                .placeholder(R.drawable.user_thumb)
                .into(imageView);

        nameView.setText(contact.getName());
        messageView.setText(message.getMessageBody());
    }

}
