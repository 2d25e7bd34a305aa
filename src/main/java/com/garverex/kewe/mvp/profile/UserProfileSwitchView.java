/*
 * A two-button toggle that lets the user switch a profile's post layout between list and grid. It
 * inflates its layout into itself, and a tap on either button, while enabled, sets mViewType,
 * refreshes the buttons and reports the new type to the listener. updateView derives every visual
 * state from mEnabled and mViewType alone, so each setter simply stores its value and calls it.
 * Taps call the listener directly, so one has to be set before the user can tap an enabled switch.
 */
package com.garverex.kewe.mvp.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garverex.kewe.R;

public class UserProfileSwitchView extends LinearLayout {
    /**
     * Gates tap handling and is copied onto both buttons' enabled state in updateView.
     */
    private boolean mEnabled = true;
    private UserProfileSwitchView.ViewType mViewType;
    private UserProfileSwitchView.OnSwitchListener mOnSwitchListener;

    public UserProfileSwitchView(Context context) {
        super(context);
        // Assigned before init because init ends with updateView, which compares against
        // mViewType; every constructor starts in GRID.
        this.mViewType = UserProfileSwitchView.ViewType.GRID;
        this.init();
    }

    public UserProfileSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mViewType = UserProfileSwitchView.ViewType.GRID;
        this.init();
    }

    public UserProfileSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mViewType = UserProfileSwitchView.ViewType.GRID;
        this.init();
    }

    /**
     * Only the two buttons receive the flag; the container's own View enabled state is left alone
     * because super.setEnabled is never called.
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        this.updateView();
    }

    public void setViewType(UserProfileSwitchView.ViewType viewType) {
        this.mViewType = viewType;
        this.updateView();
    }

    public void setOnSwitchListener(UserProfileSwitchView.OnSwitchListener onSwitchListener) {
        this.mOnSwitchListener = onSwitchListener;
    }

    private void init() {
        // attachToRoot is true, so the children become children of this view, which is why
        // updateView can find them with this.findViewById.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_profile_switch, this, true);
        View switchList = view.findViewById(R.id.switch_list);
        View switchGrid = view.findViewById(R.id.switch_grid);
        switchList.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A tap while disabled changes nothing and fires no callback.
                if(UserProfileSwitchView.this.mEnabled) {
                    UserProfileSwitchView.this.mViewType = UserProfileSwitchView.ViewType.LIST;
                    UserProfileSwitchView.this.updateView();
                    // The listener sees the type only after the buttons already show it.
                    UserProfileSwitchView.this.mOnSwitchListener.onChange(UserProfileSwitchView.this.mViewType);
                }
            }
        });
        switchGrid.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(UserProfileSwitchView.this.mEnabled) {
                    UserProfileSwitchView.this.mViewType = UserProfileSwitchView.ViewType.GRID;
                    UserProfileSwitchView.this.updateView();
                    UserProfileSwitchView.this.mOnSwitchListener.onChange(UserProfileSwitchView.this.mViewType);
                }
            }
        });
        // Syncs the buttons with the initial GRID type and the enabled flag before any setter
        // runs.
        this.updateView();
    }

    private void updateView() {
        View switchList = this.findViewById(R.id.switch_list);
        View switchGrid = this.findViewById(R.id.switch_grid);
        View feedSeparator = this.findViewById(R.id.feed_separator);
        // Exactly one button is selected, because the two comparisons are against different enum
        // values.
        switchGrid.setSelected(UserProfileSwitchView.ViewType.GRID == this.mViewType);
        switchList.setSelected(UserProfileSwitchView.ViewType.LIST == this.mViewType);
        switchGrid.setEnabled(this.mEnabled);
        switchList.setEnabled(this.mEnabled);
        // 0 and 8 are View.VISIBLE and View.GONE, so the separator shows only in list mode.
        feedSeparator.setVisibility(UserProfileSwitchView.ViewType.LIST == this.mViewType?0:8);
    }

    public interface OnSwitchListener {
        void onChange(UserProfileSwitchView.ViewType viewType);
    }

    public static enum ViewType {
        LIST,
        GRID;

        private ViewType() {
        }
    }
}
