/*
 * A prompt card built from view_prompt_connect whose whole surface is one tap target. A click
 * anywhere on the view goes to the listener's onClick, while PromptView handles close, hide and
 * undo.
 */
package com.garverex.kewe.view.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;

public class ConnectPromptView extends PromptView {
    private OnActionListener mOnActionListener;

    public ConnectPromptView(Context context) {
        super(context);
        init();
    }

    public ConnectPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener is stored twice. The base copy serves the close, hide and undo buttons, and
     * this typed copy serves onClick. It must be set before the first tap, because the click
     * handler calls it without a null check.
     */
    public void setOnActionListener(OnActionListener listener) {
        super.setOnActionListener(listener);
        mOnActionListener = listener;
    }

    @Override
    protected View onCreateView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_connect, contentView, false);
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onClick();
            }
        });
    }

    public interface OnActionListener extends PromptView.OnActionListener {
        void onClick();
    }
}
