/*
 * Shows a row of editor tab buttons and highlights the active one. init inflates the layout, binds
 * five buttons with ButterKnife and wires click handlers. The filters and adjustments handlers
 * highlight the tapped button and then notify the OnTabChangeListener. Filters start highlighted
 * without any listener call.
 */
package com.garverex.kewe.view.editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class PhotoEditorToolbarView extends LinearLayout {

    public interface OnTabChangeListener {
        void onFiltersSelected();
        void onAdjustmentSelected();
        void onTextSelected();
        void onStickersSelected();
        void onDrawSelected();
    }

    private OnTabChangeListener mOnTabChangeListener;

    @BindView(R.id.btn_filters)
    View mFiltersButton;
    @BindView(R.id.btn_adjustments)
    View mAdjustmentsButton;
    @BindView(R.id.btn_text)
    View mTextButton;
    @BindView(R.id.btn_stickers)
    View mStickersButton;
    @BindView(R.id.btn_draw)
    View mDrawButton;

    public PhotoEditorToolbarView(@NonNull Context context) {
        super(context);
        init();
    }

    public PhotoEditorToolbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_editor_toolbar, this, true);
        // Binding has to come after the inflate so the button ids can be found.
        ButterKnife.bind(this);

        // The listener is called without a null check, so it must be set before the first tap.
        mFiltersButton.setOnClickListener(v -> {
            handleTabSelected(v);
            mOnTabChangeListener.onFiltersSelected();
        });
        mAdjustmentsButton.setOnClickListener(v -> {
            handleTabSelected(v);
            mOnTabChangeListener.onAdjustmentSelected();
        });
        mTextButton.setOnClickListener(v -> {
        });
        mStickersButton.setOnClickListener(v -> {
        });
        mDrawButton.setOnClickListener(v -> {
        });

        // Highlights filters initially; the listener is not yet set at this point, and none is
        // called.
        handleTabSelected(mFiltersButton);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    /**
     * Compares against this layout's direct children only. The matching child gets selected state
     * and full opacity, and every other child is dimmed to 0.4.
     */
    private void handleTabSelected(View selected) {
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            boolean isSelected = selected == view;
            view.setSelected(isSelected);
            view.setAlpha(isSelected ? 1f : 0.4f);
        }
    }
}
