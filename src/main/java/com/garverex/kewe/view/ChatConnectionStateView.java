/*
 * Shows a coloured banner with text for the chat connection state. setState records the state,
 * repaints text and background through updateView, and cancels any pending or running hide. On
 * CONNECTED it schedules mRunnable two seconds later, which slides the banner up and sets it GONE
 * only if the state is still CONNECTED by then. The view starts GONE and is made visible only for
 * a non-connected state, or for CONNECTED right after a non-connected one.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class ChatConnectionStateView extends FrameLayout {

    private TextView mTextView;
    private State mState;
    /**
     * Created during construction, so its runnables run on the thread that built the view,
     * normally the main thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == State.CONNECTED) {
                int height = getResources().getDimensionPixelSize(R.dimen.chat_state_height);
                // Slides the banner up by its own height. It is then set GONE, unless the state
                // changed meanwhile, and its offset reset to 0, so it shows in place.
                animate().translationY(-height).setDuration(300)
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mState == State.CONNECTED) {
                                    setVisibility(GONE);
                                }
                                setTranslationY(0);
                            }
                        });
            }
        }
    };

    public ChatConnectionStateView(Context context) {
        super(context);
        init();
    }

    public ChatConnectionStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatConnectionStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_connection_state, this, true);

        mTextView = (TextView) findViewById(R.id.state_text);

        setVisibility(GONE);
    }

    public void setState(State state) {
        // Stay hidden when starting up or remaining connected
        if (state != State.CONNECTED || (mState != null && mState != State.CONNECTED)) {
            setVisibility(VISIBLE);
        }

        // Stored before the cancel below because cancelling a running slide fires its end
        // listener, which reads mState. A new non-connected state therefore keeps the banner
        // visible while its offset is reset to 0.
        mState = state;

        updateView();

        mHandler.removeCallbacks(mRunnable);
        animate().cancel();

        // Example: CONNECTING then CONNECTED shows the connected text and colour for 2000 ms, then
        // slides up over 300 ms and goes GONE.
        if (state == State.CONNECTED) {
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    private void updateView() {
        int textId = 0;
        int backgroundId = 0;

        // The state must be non-null here: switching on null throws NullPointerException, so
        // setState(null) fails.
        switch (mState) {
            case CONNECTING:
                textId = R.string.connecting;
                backgroundId = R.color.banana;
                break;

            case DISCONNECTED:
                textId = R.string.disconnected;
                backgroundId = R.color.crouton_error;
                break;

            case CONNECTED:
                textId = R.string.connected;
                backgroundId = R.color.user_indicator_online;
                break;
        }

        mTextView.setText(textId);
        setBackgroundResource(backgroundId);
    }

    public enum State {CONNECTING, DISCONNECTED, CONNECTED}

}
