/*
 * Shows a toolbar with a title plus cancel and confirm buttons. Taps are forwarded to an
 * OnConfirmListener. init inflates the layout, binds the buttons and title into fields with
 * ButterKnife, and attaches click handlers that call the listener.
 */
package com.garverex.kewe.view.editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class EditorToolbarConfirmView extends FrameLayout {
    @BindView(R.id.btn_cancel)
    View mCancelButton;
    @BindView(R.id.btn_confirm)
    View mConfirmButton;

    @BindView(R.id.editing_interface_title)
    TextView mTitle;

    public interface OnConfirmListener {
        void onConfirm();
        void onCancel();
    }

    private OnConfirmListener mOnConfirmListener;

    public EditorToolbarConfirmView(@NonNull Context context) {
        super(context);
        init();
    }

    public EditorToolbarConfirmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_editor_toolbar_accept, this, true);
        // Binding must follow the inflate, because the views it looks up by id only exist after
        // inflation.
        ButterKnife.bind(this);

        // The handlers call the listener without a null check, so setOnConfirmListener has to be
        // called before either button can be tapped.
        mCancelButton.setOnClickListener(v -> mOnConfirmListener.onCancel());
        mConfirmButton.setOnClickListener(v -> mOnConfirmListener.onConfirm());
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
