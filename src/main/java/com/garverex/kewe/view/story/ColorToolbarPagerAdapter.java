/*
 * Backs a three-page pager of color toolbar pages and holds the chosen page and position as the
 * single record of selection. It feeds each newly built page its presets, its selection and the
 * circle scale. Live pages are tracked by page index in mViews between instantiateItem and
 * destroyItem, so scale and color updates reach pages already on screen. Because getItemPosition
 * always answers POSITION_NONE, each notifyDataSetChanged makes the pager destroy and rebuild its
 * pages, which is how selection changes get redrawn.
 */
package com.garverex.kewe.view.story;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ColorToolbarPagerAdapter extends PagerAdapter {

    /**
     * Holds only the pages currently instantiated; destroyItem removes entries, so lookups may
     * return null.
     */
    private SparseArray<ColorToolbarPage> mViews = new SparseArray<>();
    private ColorPresets mPresets;
    /**
     * -1 means no position is chosen, in which case getSelectedColor returns -1.
     */
    private int mSelectedPosition;
    private int mSelectedPage;
    private OnActionListener mOnActionListener;
    private float mCircleScale = 1f;

    public void setPresets(ColorPresets presets) {
        Log.d("ColorToolbarAdapter", "setPresets:" + (presets != null));
        mPresets = presets;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public int getSelectedColor() {
        if (mSelectedPosition == -1) {
            return -1;
        }
        // Yields 0 when presets are unset or the selected page has no array.
        int color = mPresets != null && mPresets.get(mSelectedPage) != null ?
                mPresets.get(mSelectedPage)[mSelectedPosition] : 0;
        Log.d("ColorToolbarAdapter", "getSelectedColor:" + mSelectedPage + "|"
                + mSelectedPosition + " => " + color);
        return color;
    }

    public int getSelectedPage() {
        return mSelectedPage;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Writes into the array that mPresets.get returns for the selected page, then recolors the
     * live page if it exists; presets must be set and the selected position must be 0 or more.
     */
    public void updateSelectedColor(int color) {
        mPresets.get(mSelectedPage)[mSelectedPosition] = color;
        if (mViews.get(mSelectedPage) != null) {
            mViews.get(mSelectedPage).updateSelectedColor(color);
        }
    }

    /**
     * Scans pages 0 to 2 for a preset equal to color. With no match, it overwrites slot 0 of page
     * 0 with the color and selects that slot. Either way the pages are rebuilt.
     */
    public void setSelectedColor(int color) {
        mSelectedPosition = -1;
        mSelectedPage = 0;
        for (int i = 0; i < 3; i++) {
            int[] presets = mPresets.get(i);
            for (int j = 0; j < presets.length; j++) {
                if (presets[j] == color) {
                    mSelectedPage = i;
                    mSelectedPosition = j;
                    break;
                }
            }
        }
        if (mSelectedPosition == -1) {
            mSelectedPage = 0;
            mPresets.get(mSelectedPage)[0] = color;
            mSelectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPreset(int page, int position) {
        Log.d("ColorToolbarAdapter", "setSelectedPreset: " + page + "|" + position);
        // Skips the rebuild when page and position are already selected.
        if (page != mSelectedPage || position != mSelectedPosition) {
            mSelectedPage = page;
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setCircleScale(float circleScale) {
        mCircleScale = circleScale;
        for (int i = 0; i < 3; i++) {
            ColorToolbarPage page = mViews.get(i);
            if (page != null) {
                page.setCircleScale(circleScale);
            }
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, final int page) {
        ColorToolbarPage view = new ColorToolbarPage(parent.getContext());
        mViews.put(page, view);
        if (mPresets != null) {
            view.setPresets(mPresets.get(page));
        }
        // Only the selected page receives a selection call; the other pages keep whatever state
        // their circles start with.
        if (mSelectedPage == page) {
            view.setSelectedPreset(mSelectedPosition);
        }
        // Applied to each new page so rebuilt pages keep the current brush-driven scale.
        view.setCircleScale(mCircleScale);
        view.setOnActionListener(new ColorToolbarPage.OnActionListener() {
            @Override
            public void onColorChange(int position, int color) {
                // The outer listener hears the change before the adapter records it; the rebuild
                // that follows moves the selection marker off any other page.
                mOnActionListener.onColorChange(page, position, color);
                mSelectedPage = page;
                mSelectedPosition = position;
                notifyDataSetChanged();
            }
        });
        parent.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup parent,
                            int position,
                            @NonNull Object view) {
        parent.removeView((View) view);
        mViews.remove(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnActionListener {
        void onColorChange(int page, int position, int color);
    }
}
