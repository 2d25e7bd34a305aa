/*
 * Manages a row of seven color circles inflated from a layout, where each circle's selected flag
 * is the only record of which preset is chosen. A click marks just that circle, then reports its
 * index and color to the listener. The listener must be set before any click, because the call to
 * it is unguarded. Readers of the selection return the first selected circle, and writers set
 * colors or selection by child index. Every method therefore assumes that the container's first
 * seven children are color circles in preset order.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garverex.kewe.R;

public class ColorToolbarPage extends FrameLayout {

    private static final int NUM_PRESETS = 7;

    private ViewGroup mPresetContainer;
    private OnActionListener mOnActionListener;

    public ColorToolbarPage(@NonNull Context context) {
        super(context);
        init();
    }

    public ColorToolbarPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_color_toolbar_page, this, true);
        mPresetContainer = (ViewGroup) findViewById(R.id.colors_container);
        initColorPresets();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    private void initColorPresets() {
        for (int i = 0; i < NUM_PRESETS; i++) {
            // Copied into a final local so each click handler reports the index of its own circle
            // rather than the loop variable.
            final int position = i;
            ColorCircleView view = (ColorCircleView) mPresetContainer.getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection must change before the listener call, otherwise getSelectedColor
                    // would report the previously selected circle.
                    setSelectedPreset(v);
                    mOnActionListener.onColorChange(position, getSelectedColor());
                }
            });
        }
    }

    /**
     * Returns the first selected circle's color, or 0 when no circle is selected.
     */
    public int getSelectedColor() {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            if (colorCircleView.isSelected()) {
                return colorCircleView.getColor();
            }
        }
        return 0;
    }

    /**
     * Compares every circle, so if two presets hold the same color both become selected; if none
     * matches, all are cleared.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            if (colorCircleView.getColor() == color) {
                colorCircleView.setSelected(true);
            } else {
                colorCircleView.setSelected(false);
            }
        }
    }

    public int[] getPresets() {
        int[] colors = new int[NUM_PRESETS];
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            colors[i] = colorCircleView.getColor();
        }
        return colors;
    }

    /**
     * Reads colors[0] through colors[6], so the array needs at least seven entries.
     */
    public void setPresets(int[] colors) {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            colorCircleView.setColor(colors[i]);
        }
    }

    /**
     * Falls back to 0 when no circle is selected, the same value the first circle gives.
     */
    public int getSelectedPreset() {
        int index = 0;
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            if (colorCircleView.isSelected()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * An index outside the children makes getChildAt return null, which matches no circle, so for
     * example -1 clears the whole selection.
     */
    public void setSelectedPreset(int index) {
        setSelectedPreset(mPresetContainer.getChildAt(index));
    }

    private void setSelectedPreset(View view) {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            // The identity comparison leaves exactly one circle selected, or none when view is not
            // one of them.
            colorCircleView.setSelected(colorCircleView == view);
        }
    }

    /**
     * Recolors only the first selected circle and does nothing when none is selected; which circle
     * is selected stays the same.
     */
    public void updateSelectedColor(int color) {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            if (colorCircleView.isSelected()) {
                colorCircleView.setColor(color);
                break;
            }
        }
    }

    public void setCircleScale(float scale) {
        for (int i = 0; i < NUM_PRESETS; i++) {
            ColorCircleView colorCircleView = (ColorCircleView) mPresetContainer.getChildAt(i);
            colorCircleView.setCircleScale(scale);
        }
    }

    public interface OnActionListener {
        void onColorChange(int position, int color);
    }

}
