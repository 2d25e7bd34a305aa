/*
 * Bar that inflates a layout with a ViewPager of preset color pages, a page indicator and a picker
 * icon. The selection state lives in ColorToolbarPagerAdapter. Most methods here pass through to
 * it, and those that change the selection also move the pager to the matching page. Adapter color
 * picks and icon clicks go to OnActionListener without a null check, so set a listener before the
 * view can be touched.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garverex.kewe.R;
import com.garverex.kewe.view.PageIndicatorView;

@SuppressWarnings("ConstantConditions")
public class ColorToolbar extends FrameLayout {

    private ViewPager mViewPager;
    private PageIndicatorView mIndicator;
    private OnActionListener mOnActionListener;

    private ColorToolbarPagerAdapter mAdapter;

    private ColorPresets mPresets;


    public ColorToolbar(@NonNull Context context) {
        super(context);
        init();
    }

    public ColorToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_color_toolbar, this, true);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mIndicator = (PageIndicatorView) findViewById(R.id.indicator);

        findViewById(R.id.color_picker_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onColorPickerClick();
            }
        });

        mAdapter = new ColorToolbarPagerAdapter();

        mAdapter.setOnActionListener(new ColorToolbarPagerAdapter.OnActionListener() {
            @Override
            public void onColorChange(int page, int position, int color) {
                mOnActionListener.onColorChange(page, position, color);
            }
        });

        // The indicator is fixed at three pages, one per group that ColorPresets.get serves.
        mIndicator.setPageCount(3);
        mIndicator.setSize(getResources().getDimensionPixelSize(R.dimen.color_toolbar_indicator_size));
        mIndicator.setSpacing(getResources().getDimensionPixelSize(R.dimen.color_toolbar_indicator_spacing));
        mIndicator.setIndicator(R.drawable.xml_toolbar_indicator_dot);

        // Keeps the indicator dot in step with swipes between pages.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
            }
        });

        mViewPager.setAdapter(mAdapter);
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * The presets are also kept here for getPresets. notifyDataSetChanged makes the pager rebuild
     * its pages from them.
     */
    public void setPresets(ColorPresets presets) {
        mPresets = presets;
        mAdapter.setPresets(presets);
        mAdapter.notifyDataSetChanged();
    }

    public int getSelectedColor() {
        return mAdapter.getSelectedColor();
    }

    public void setSelectedColor(int color) {
        mAdapter.setSelectedColor(color);
        // The pager scrolls to whatever page the adapter reports after taking the new color.
        mViewPager.setCurrentItem(mAdapter.getSelectedPage());
    }

    public void updateSelectedPreset(int color) {
        mAdapter.updateSelectedColor(color);
    }

    public int getSelectedPage() {
        return mAdapter.getSelectedPage();
    }

    public int getSelectedPosition() {
        return mAdapter.getSelectedPosition();
    }

    public void setSelectedPreset(int page, int position) {
        mAdapter.setSelectedPreset(page, position);
        // Moves the pager to the chosen page so the selected preset is visible.
        mViewPager.setCurrentItem(page);
    }

    public void setCircleScale(float scale) {
        mAdapter.setCircleScale(scale);
    }

    public ColorPresets getPresets() {
        return mPresets;
    }

    public interface OnActionListener {

        void onColorChange(int page, int position, int color);

        void onColorPickerClick();
    }


}
