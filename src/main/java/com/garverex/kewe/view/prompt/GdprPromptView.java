/*
 * Shows a consent prompt that the user cannot close. Its message depends on whether the current
 * time is before a fixed cutoff, and its two buttons report accept or learn more to the listener.
 * GdprPromptView_ViewBinding fills the message and button fields during the PromptView
 * constructor. That is why init, which runs afterwards in this constructor, can use them directly.
 */
package com.garverex.kewe.view.prompt;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;

import java.util.Calendar;

public class GdprPromptView extends PromptView {
    @BindView(R.id.message)
    TextView mMessageView;
    @BindView(R.id.btn_positive)
    TextView mPositiveButton;
    @BindView(R.id.btn_negative)
    TextView mNegativeButton;
    private OnActionListener mOnActionListener;
    
    public GdprPromptView(Context context) {
        super(context);
        init();
    }
    
    public GdprPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void setOnActionListener(OnActionListener listener) {
        super.setOnActionListener(listener);
        mOnActionListener = listener;
    }
    
    @Override
    protected View onCreateView(ViewGroup contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_prompt_gdpr, contentView, false);
    }
    
    /**
     * The cutoff is built by taking the current moment and overwriting its date and time fields.
     * The message resource is then picked by comparing the two moments.
     */
    private void init() {
        // Cutoff date 15 May 2018 (months are zero-based)
        Calendar current = Calendar.getInstance();
        Calendar beforeDate = Calendar.getInstance();
        beforeDate.set(Calendar.YEAR, 2018);
        beforeDate.set(Calendar.MONTH, 4);
        beforeDate.set(Calendar.DATE, 15);
        beforeDate.set(Calendar.HOUR, 0);
        beforeDate.set(Calendar.MINUTE, 0);
        beforeDate.set(Calendar.SECOND, 0);
        beforeDate.set(Calendar.MILLISECOND, 0);
        
        // A current time strictly earlier than the cutoff gives gdpr_message_before; an equal or
        // later time gives gdpr_message_after.
        int messageId = current.before(beforeDate) ? R.string.gdpr_message_before : R.string.gdpr_message_after;
        // The string resource holds HTML markup, so it is parsed with Html.fromHtml rather than
        // set as plain text.
        mMessageView.setText(Html.fromHtml(getResources().getString(messageId)));

        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onAccept();
            }
        });

        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onLearnMore();
            }
        });
    }
    
    /**
     * Returning false makes PromptView hide the close button. The prompt face therefore offers no
     * way to report onDismissChange.
     */
    @Override
    protected boolean isDismissable() {
        return false;
    }
    
    /**
     * Adds the two button callbacks to the close and dismiss callbacks inherited from the base
     * listener.
     */
    public interface OnActionListener extends PromptView.OnActionListener {
        void onAccept();
        void onLearnMore();
    }
}
