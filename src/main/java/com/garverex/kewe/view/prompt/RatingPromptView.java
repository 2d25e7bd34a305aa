/*
 * A two-step rating prompt driven by a three-value state. The default step asks a first question,
 * and its buttons move to a positive or negative follow-up step. The follow-up buttons report
 * feedback or finish to the listener. Each state change fades and shrinks the content container,
 * rewrites the title, message, button texts and click handlers, then fades the container back in.
 * RatingPromptView_ViewBinding binds the four text fields inside the PromptView constructor.
 */
package com.garverex.kewe.view.prompt;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class RatingPromptView extends PromptView {
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.message)
    TextView mMessageView;
    @BindView(R.id.btn_positive)
    TextView mPositiveButton;
    @BindView(R.id.btn_negative)
    TextView mNegativeButton;
    /**
     * Must be set before any follow-up button is tapped. The default-step buttons only change
     * state and never touch it.
     */
    private OnActionListener mOnActionListener;
    /**
     * Field initialisers run after the PromptView constructor and before init, so the state is
     * already DEFAULT when init first renders.
     */
    private State mState = State.DEFAULT;
    
    public RatingPromptView(Context context) {
        super(context);
        init();
    }
    
    public RatingPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void setOnActionListener(OnActionListener listener) {
        super.setOnActionListener(listener);
        mOnActionListener = listener;
    }
    
    @Override
    protected View onCreateView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_rating, contentView, false);
    }
    
    private void init() {
        updateViews();
    }
    
    /**
     * The same two buttons are reused in every state, so each branch replaces both click handlers
     * and no handler from an earlier state stays attached. This private method is separate from
     * PromptView's private updateViews, which handles the dismissed face.
     */
    private void updateViews() {
        // For example, tapping the negative button in DEFAULT leads to NEGATIVE. There, the
        // positive button calls onNegativeFeedback and the negative button calls onFinish.
        switch (mState) {
            case POSITIVE:
                mTitleView.setText(R.string.rating_prompt_positive_title);
                mMessageView.setText(R.string.rating_prompt_positive_message);
                mPositiveButton.setText(R.string.rating_prompt_positive_btn_positive);
                mNegativeButton.setText(R.string.rating_prompt_positive_btn_negative);
                mPositiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onPositiveFeedback();
                    }
                });
                mNegativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onFinish();
                    }
                });
                break;
            case NEGATIVE:
                mTitleView.setText(R.string.rating_prompt_negative_title);
                mMessageView.setText(R.string.rating_prompt_negative_message);
                mPositiveButton.setText(R.string.rating_prompt_negative_btn_positive);
                mNegativeButton.setText(R.string.rating_prompt_negative_btn_negative);
                mPositiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onNegativeFeedback();
                    }
                });
                mNegativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onFinish();
                    }
                });
                break;
            // Any state other than POSITIVE or NEGATIVE, in practice DEFAULT, shows the opening
            // question. Its buttons change state rather than calling the listener.
            default:
                mTitleView.setText(R.string.rating_prompt_default_title);
                mMessageView.setText(R.string.rating_prompt_default_message);
                mPositiveButton.setText(R.string.rating_prompt_default_btn_positive);
                mNegativeButton.setText(R.string.rating_prompt_default_btn_negative);
                mPositiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(RatingPromptView.State.POSITIVE);
                    }
                });
                mNegativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(RatingPromptView.State.NEGATIVE);
                    }
                });
                break;
        }
    }
    
    /**
     * The state is stored at once, but the views change only when the fade-out ends about 80 ms
     * later. The full swap takes about 160 ms.
     */
    private void setState(State state) {
        mState = state;
        // Animating only the subclass content container keeps the shared frame and close button
        // still.
        final View contentView = getContentView();
        // Fade out, swap texts, then fade back in
        contentView
            .animate()
            .alpha(0)
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(80)
            .setInterpolator(new AccelerateInterpolator())
            .setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Texts and handlers are swapped while the content is fully transparent.
                    updateViews();
                    // The fade-in clears the listener because the animator keeps it across
                    // animate() calls. Without the null, the end of the fade-in would call
                    // updateViews and start another fade cycle.
                    contentView
                        .animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(80)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(null);
                }
            });
    }
    
    /**
     * Only the default-step button handlers change this, through setState.
     */
    private enum State {
        DEFAULT,
        POSITIVE,
        NEGATIVE
    }
    
    /**
     * onFinish is shared by the negative button of both follow-up steps.
     */
    public interface OnActionListener extends PromptView.OnActionListener {
        void onPositiveFeedback();
        void onNegativeFeedback();
        void onFinish();
    }
}
