/*
 * A prompt from view_prompt_get_more with a single continue button. Tapping it calls onContinue on
 * the listener, while the shared close, hide and undo controls stay with PromptView.
 * GetMorePromptView_ViewBinding binds the button field inside the base constructor, before init
 * runs here.
 */
package com.garverex.kewe.view.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.garverex.kewe.R;

public class GetMorePromptView extends PromptView {
    @BindView(R.id.btn_continue)
    Button mContinueButton;
    private OnActionListener mOnActionListener;
    
    public GetMorePromptView(Context context) {
        super(context);
        init();
    }
    
    public GetMorePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Keeps a typed copy for onContinue and passes the same object to the base for its own
     * buttons. It must be set before the button is tapped.
     */
    public void setOnActionListener(OnActionListener listener) {
        super.setOnActionListener(listener);
        mOnActionListener = listener;
    }
    
    @Override
    protected View onCreateView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_get_more, contentView, false);
    }
    
    private void init() {
        // Only this button reacts here; the card itself is not clickable, unlike the whole-card
        // prompts.
        mContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onContinue();
            }
        });
    }
    
    public interface OnActionListener extends PromptView.OnActionListener {
        void onContinue();
    }
}
