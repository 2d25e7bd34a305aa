/*
 * Base card for list prompts. It inflates a shared frame holding a prompt face and a dismissed
 * face, asks the subclass for its content via onCreateView, binds views with ButterKnife and wires
 * the close, hide and undo controls to a listener. Order matters: onCreateView and binding both
 * run inside this constructor, before a subclass's fields are initialised and before its
 * constructor body runs. setDismissed switches the visible face; the view itself only reports taps
 * through onDismissChange and onClose.
 */
package com.garverex.kewe.view.prompt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public abstract class PromptView extends FrameLayout {
    @BindView(R.id.prompt)
    View mPromptView;
    @BindView(R.id.btn_close)
    ImageButton mCloseButton;
    @BindView(R.id.dismiss)
    View mDismissView;
    @BindView(R.id.btn_undo)
    View mUndoButton;
    @BindView(R.id.btn_hide)
    View mHideButton;
    /**
     * Container inside view_prompt that holds the subclass content; getContentView hands it to
     * subclasses.
     */
    ViewGroup mContentView;
    private OnActionListener mOnActionListener;
    /**
     * False by default, so a new prompt shows its face. Only setDismissed changes it.
     */
    private boolean mDismissed;

    public PromptView(Context context) {
        super(context);
        init();
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDismissed(boolean dismissed) {
        mDismissed = dismissed;
        updateViews();
    }

    protected abstract View onCreateView(ViewGroup contentView);

    protected ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * Protected because subclasses expose their own public overload with a wider listener
     * interface and forward to it here.
     */
    protected void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    private void init() {
        setBackgroundResource(R.color.popular_tags_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.prompt_padding);
        setPadding(padding, padding, padding, padding);
        // RecyclerView layout params with full width and content height fit the card into a
        // RecyclerView list.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attached to this view, so the frame's children become direct children of this
        // FrameLayout.
        inflater.inflate(R.layout.view_prompt, this, true);
        mContentView = (ViewGroup) findViewById(R.id.content);

        // The subclass layout is inflated against the container to get fitting layout params, then
        // added explicitly.
        View contentView = onCreateView(mContentView);
        mContentView.addView(contentView);

        // Binding looks up the generated binder for the runtime class, so a subclass's binder
        // fills both the shared and the subclass fields. It must follow addView so the subclass
        // ids exist.
        ButterKnife.bind(this);
        initViews();
        updateViews();
    }

    private void initViews() {
        // Both close and undo report onDismissChange. The listener decides the new state and calls
        // setDismissed, so one event acts as a toggle.
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDismissChange();
            }
        });
        // isDismissable is overridable; GdprPromptView returns false, so its close button is gone.
        mCloseButton.setVisibility(isDismissable() ? VISIBLE : GONE);
        mHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onClose();
            }
        });
        mUndoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDismissChange();
            }
        });
    }

    /**
     * Exactly one of the dismissed face and the prompt face is visible at any time.
     */
    private void updateViews() {
        if (mDismissed) {
            mDismissView.setVisibility(VISIBLE);
            mPromptView.setVisibility(GONE);
        } else {
            mDismissView.setVisibility(GONE);
            mPromptView.setVisibility(VISIBLE);
        }
    }

    protected boolean isDismissable() {
        return true;
    }

    public interface OnActionListener {
        void onClose();
        void onDismissChange();
    }
}
