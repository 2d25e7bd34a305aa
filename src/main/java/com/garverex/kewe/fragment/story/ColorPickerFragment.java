/*
 * Drives a color editor in which a ColorPickerWheel and two SeekBars edit the selected swatch of a
 * ColorToolbar. The ColorPresets come from the fragment arguments. After layout, a posted task
 * selects the requested page and position, copies that color into the wheel and bars, and decides
 * whether to show the hue or the greyscale tutorial step. User edits from the bars or the wheel
 * are written back into the selected preset. Done, the toolbar's picker button and the wheel's
 * close callback all persist page one when saving is enabled and then report the presets and
 * selection to the OnActionListener, while cancel reports without saving.
 */
package com.garverex.kewe.fragment.story;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.ColorPresetsHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.view.story.ColorPickerWheel;
import com.garverex.kewe.view.story.ColorPresets;
import com.garverex.kewe.view.story.ColorToolbar;

/**
 * setOnActionListener must be called before the user can press done, cancel or close. Every one of
 * those paths calls mOnActionListener without a null check.
 */
public class ColorPickerFragment extends BaseFragment {
    /**
     * ARG_PRESETS must hold a ColorPresets. onViewCreated casts it and initColorPresets calls
     * toString on it, so a missing value fails there.
     */
    public static final String ARG_PRESETS = "presets";
    public static final String ARG_SAVE_PRESETS = "save_presets";
    public static final String ARG_SELECTED_PAGE = "selected_page";
    public static final String ARG_SELECTED_POSITION = "selected_position";
    @BindView(R.id.action_done)
    TextView mDoneAction;
    @BindView(R.id.action_cancel)
    TextView mCancelAction;
    @BindView(R.id.color_toolbar)
    ColorToolbar mColorToolbar;
    @BindView(R.id.brightness)
    SeekBar mBrightnessBar;
    @BindView(R.id.saturation)
    SeekBar mSaturationBar;
    @BindView(R.id.color_picker)
    ColorPickerWheel mColorPicker;
    @BindView(R.id.brightness_tooltip_container)
    View mBrightnessTooltipContainer;
    @BindView(R.id.brightness_tooltip_bubble)
    TextView mBrightnessTooltipBubble;
    @BindView(R.id.brightness_tooltip_arrow)
    View mBrightnessTooltipArrow;
    @BindView(R.id.saturation_tooltip_container)
    View mSaturationTooltipContainer;
    @BindView(R.id.saturation_tooltip_bubble)
    TextView mSaturationTooltipBubble;
    @BindView(R.id.saturation_tooltip_arrow)
    View mSaturationTooltipArrow;
    @BindView(R.id.overlay)
    View mTooltipOverlay;
    @BindView(R.id.tooltip_greyscale)
    View mGreyscaleTooltip;
    @BindView(R.id.tooltip_hue)
    View mHueTooltip;
    @BindView(R.id.tooltip_hue_arrow)
    View mHueTooltipArrow;
    @BindView(R.id.bottom)
    View mBottom;
    private OnActionListener mOnActionListener;
    private ColorPresetsHelper mColorPresetsHelper;
    private TutorialHelper mTutorialHelper;
    /**
     * When true, savePresets persists page 0 of the presets. It starts from ARG_SAVE_PRESETS and
     * can be overridden later through setSavePresets.
     */
    private boolean mSavePresets;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mColorPresetsHelper = new ColorPresetsHelper(getContext());
        mTutorialHelper = new TutorialHelper(getContext());
        // Assumes arguments were set, because getArguments() is dereferenced here without a check.
        mSavePresets = getArguments().getBoolean(ARG_SAVE_PRESETS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initColorPresets((ColorPresets) getArguments().getSerializable(ARG_PRESETS));
        initToolbar();
        // Posted so it runs after the wheel has been laid out and selection can place the hue
        // tooltip using real sizes. With no arguments, the selection falls back to page 0,
        // position 0.
        mColorPicker.post(new Runnable() {
            @Override
            public void run() {
                int selectedPage = 0;
                int selectedPosition = 0;
                if (getArguments() != null) {
                    selectedPage = getArguments().getInt(ARG_SELECTED_PAGE);
                    selectedPosition = getArguments().getInt(ARG_SELECTED_POSITION);
                }
                setSelectedPreset(selectedPage, selectedPosition);
            }
        });

        mBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps programmatic setProgress calls, made by
                // setSelectedColor and onGrayScaleChange, from feeding back into the wheel.
                if (fromUser) {
                    // Progress is treated as a percentage, so 75 becomes a brightness of 0.75. The
                    // same fraction positions the tooltip above the thumb.
                    float brightness = (float) progress / 100.0f;
                    mColorPicker.setValue(brightness);
                    updateSelectedPreset(mColorPicker.getSelectedColor());
                    mBrightnessTooltipBubble.setText(getString(R.string.tooltip_brightness, progress));
                    updateTooltipPosition(mBrightnessBar, mBrightnessTooltipContainer, mBrightnessTooltipArrow, brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mBrightnessTooltipContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mBrightnessTooltipContainer.setVisibility(View.GONE);
            }
        });

        mSaturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float saturation = (float) progress / 100.0f;
                    mColorPicker.setSaturation(saturation);
                    updateSelectedPreset(mColorPicker.getSelectedColor());
                    mSaturationTooltipBubble.setText(getString(R.string.tooltip_saturation, progress));
                    updateTooltipPosition(mSaturationBar, mSaturationTooltipContainer, mSaturationTooltipArrow, saturation);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSaturationTooltipContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSaturationTooltipContainer.setVisibility(View.GONE);
                // Releasing the bar at 0 disables it, matching the disabled state that
                // onGrayScaleChange sets for greyscale.
                if (mSaturationBar.getProgress() == 0) {
                    mSaturationBar.setEnabled(false);
                }
            }
        });

        mColorPicker.setOnColorChangeListener(new ColorPickerWheel.OnColorChangeListener() {
            @Override
            public void onGrayScaleChange(boolean isGrayscale) {
                // Greyscale forces saturation to 0 and locks the bar, while brightness still
                // follows the wheel. For example, a wheel value of 0.5 sets the brightness bar to
                // 50.
                if (isGrayscale) {
                    mSaturationBar.setEnabled(false);
                    mSaturationBar.setProgress(0);
                    mBrightnessBar.setProgress((int) (mColorPicker.getValue() * 100));
                } else {
                    mSaturationBar.setEnabled(true);
                    mSaturationBar.setProgress((int) (mColorPicker.getSaturation() * 100));
                    mBrightnessBar.setProgress((int) (mColorPicker.getValue() * 100));
                }
                // The first greyscale toggle while the greyscale tooltip is showing ends that
                // tutorial step. It fades the tooltip, restores every control and tells
                // TutorialHelper to hide the item.
                if (mGreyscaleTooltip.getVisibility() == View.VISIBLE) {
                    hideTooltip(mGreyscaleTooltip);
                    hideTutorial();
                    mTutorialHelper.hideTutorial(TutorialHelper.TutorialItem.COLOR_PICKER_GREYSCALE);
                }
            }

            @Override
            public void onColorChange(int color) {
                updateSelectedPreset(color);
                // Any color change while the hue tooltip is visible ends the hue step in the same
                // way.
                if (mHueTooltip.getVisibility() == View.VISIBLE) {
                    hideTooltip(mHueTooltip);
                    hideTutorial();
                    mTutorialHelper.hideTutorial(TutorialHelper.TutorialItem.COLOR_PICKER_HUE);
                }
            }

            @Override
            public void onClose() {
                savePresets();
                mOnActionListener.onDone(getPresets(), mColorToolbar.getSelectedPage(), mColorToolbar.getSelectedPosition());
            }

            @Override
            public void onTouchUp() {
                updateTutorialVisibility();
            }
        });

        mColorToolbar.setOnActionListener(new ColorToolbar.OnActionListener() {
            @Override
            public void onColorChange(int page, int position, int color) {
                // Picking a swatch only loads its color into the wheel and bars; the preset itself
                // is left unchanged.
                setSelectedColor(color);
            }

            @Override
            public void onColorPickerClick() {
                savePresets();
                mOnActionListener.onDone(getPresets(), mColorToolbar.getSelectedPage(), mColorToolbar.getSelectedPosition());
            }
        });

        // Consuming every touch keeps taps on empty space from reaching views beneath this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Runs a two-step tutorial: hue first, then greyscale only once hue is no longer visible. A
     * step is shown only while its tooltip is GONE, so repeated calls don't restart the pop-in
     * animation. Each step dims everything but its target to 0.3 alpha and disables the bars and
     * toolbar.
     */
    private void updateTutorialVisibility() {
        if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.COLOR_PICKER_HUE) && mHueTooltip.getVisibility() == View.GONE) {
            mColorToolbar.setAlpha(0.3f);
            mBottom.setAlpha(0.3f);
            mColorPicker.setWheelAlpha(0.3f);
            mColorPicker.setGrayScaleAlpha(0.3f);
            // In the hue step, the knob stays opaque and can be dragged, but taps on the wheel are
            // disabled.
            mColorPicker.setSelectedAlpha(1f);
            mColorPicker.setGrayScaleEnabled(false);
            mColorPicker.setWheelTouchEnabled(false);
            mColorPicker.setWheelDragEnabled(true);
            mBrightnessBar.setEnabled(false);
            mSaturationBar.setEnabled(false);
            mColorToolbar.setEnabled(false);
            mColorPicker.invalidate();
            showTooltip(mHueTooltip);
        }
        if (!mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.COLOR_PICKER_HUE)
                && mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.COLOR_PICKER_GREYSCALE) && mGreyscaleTooltip.getVisibility() == View.GONE) {
            mColorToolbar.setAlpha(0.3f);
            mBottom.setAlpha(0.3f);
            mColorPicker.setWheelAlpha(0.3f);
            // In the greyscale step, only the greyscale control stays opaque and touchable, and
            // the wheel accepts neither taps nor drags.
            mColorPicker.setGrayScaleAlpha(1f);
            mColorPicker.setSelectedAlpha(0.3f);
            mColorPicker.setGrayScaleEnabled(true);
            mColorPicker.setWheelTouchEnabled(false);
            mColorPicker.setWheelDragEnabled(false);
            mBrightnessBar.setEnabled(false);
            mSaturationBar.setEnabled(false);
            mColorToolbar.setEnabled(false);
            mColorPicker.invalidate();
            showTooltip(mGreyscaleTooltip);
        }
    }

    /**
     * Undoes either tutorial step by setting every alpha back to 1 and re-enabling all touch
     * handling and controls.
     */
    private void hideTutorial() {
        mColorToolbar.setAlpha(1);
        mBottom.setAlpha(1);
        mColorPicker.setWheelAlpha(1f);
        mColorPicker.setGrayScaleAlpha(1f);
        mColorPicker.setSelectedAlpha(1f);
        mColorPicker.setGrayScaleEnabled(true);
        mColorPicker.setWheelTouchEnabled(true);
        mColorPicker.setWheelDragEnabled(true);
        mBrightnessBar.setEnabled(true);
        mSaturationBar.setEnabled(true);
        mColorToolbar.setEnabled(true);
        mColorPicker.invalidate();
    }

    /**
     * Starts the tooltip transparent at half size, then pops it in over 500 ms after a 400 ms
     * delay. Clearing the listener matters because a ViewPropertyAnimator keeps its listener, so a
     * listener left by hideTooltip would set the tooltip to GONE when this show ends.
     */
    private void showTooltip(View tooltip) {
        tooltip.setVisibility(View.VISIBLE);
        tooltip.setAlpha(0f);
        tooltip.setScaleX(0.5f);
        tooltip.setScaleY(0.5f);
        ViewPropertyAnimator animator = tooltip.animate();
        animator.alpha(1f).scaleX(1f).scaleY(1f).setDuration(500)
                .setStartDelay(400)
                .setListener(null)
                .setInterpolator(new OvershootInterpolator());
    }

    /**
     * Fades the tooltip out and only sets it to GONE when the fade ends. Until then it still
     * counts as VISIBLE for the tutorial checks.
     */
    private void hideTooltip(final View tooltip) {
        tooltip.animate().alpha(0).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                tooltip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Centers the hue tooltip above the wheel's selected knob, raised by the knob radius. For
     * example, with the wheel left at 40, the knob x at 200 and a width of 300, tooltipX is 40 +
     * 200 - 150 = 90. The arrow is offset by however far the box was clamped, so it keeps pointing
     * at the knob.
     */
    private void updateHueTooltipPosition() {
        int x = mColorPicker.getLeft();
        int y = mColorPicker.getTop();
        PointF selectedPos = mColorPicker.getSelectedPosition();

        float knobRadius = getResources().getDimensionPixelSize(R.dimen.color_wheel_knob_radius);

        mHueTooltip.setVisibility(View.VISIBLE);
        // getWidth() / 2 is integer division, so an odd width rounds down before the float math.
        float tooltipX = x + selectedPos.x - mHueTooltip.getWidth() / 2;
        float tooltipY = y + selectedPos.y - knobRadius - mHueTooltip.getHeight();
        float arrowX = 0;

        int metrics = getResources().getDisplayMetrics().widthPixels;
        int margin = getResources().getDimensionPixelSize(R.dimen.color_picker_tooltip_margin);
        // Example: on a 1080 px screen with a 16 px margin and a 300 px tooltip, maxX is 764. A
        // tooltipX of -10 becomes 16, with the arrow shifted by -26.
        int maxX = metrics - margin - mHueTooltip.getWidth();

        // Make sure the tooltip fits into the screen
        if (tooltipX < margin) {
            arrowX = tooltipX - margin;
            tooltipX = margin;
        }
        if (tooltipX > maxX) {
            arrowX += tooltipX - maxX;
            tooltipX = maxX;
        }
        mHueTooltip.setX(tooltipX);
        mHueTooltip.setY(tooltipY);
        mHueTooltipArrow.setTranslationX(arrowX);
    }

    /**
     * Places a seek bar tooltip over the thumb, using the bar's on-screen rectangle. The track is
     * the bar width minus padding on both sides. Example: left 0, width 1000, padding 50,
     * container 200, percentage 0.5 gives 0 + 50 - 100 + 900 * 0.5 = 400. The box is then clamped
     * to the bar's edges, with the arrow shifted by the clamped amount.
     */
    private void updateTooltipPosition(View forSeekBar, View container, View arrow, float percentage) {
        float tooltipX = 0;
        float arrowX = 0;
        Rect bounds = new Rect();
        forSeekBar.getGlobalVisibleRect(bounds);
        float padding = getResources().getDimensionPixelSize(R.dimen.color_seekbar_padding);
        tooltipX = bounds.left + padding - container.getWidth() / 2 + (bounds.width() - padding * 2) * percentage;
        float minX = bounds.left;
        float maxX = bounds.right - container.getWidth();
        if (tooltipX < minX) {
            arrowX = tooltipX - minX;
            tooltipX = minX;
        }
        if (tooltipX > maxX) {
            arrowX += tooltipX - maxX;
            tooltipX = maxX;
        }
        container.setX(tooltipX);
        arrow.setTranslationX(arrowX);
        // The container's bottom edge sits on the bar's top edge.
        container.setY(bounds.top - container.getHeight());
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Takes effect at the next save, since mSavePresets is only read inside savePresets.
     */
    public void setSavePresets(boolean savePresets) {
        mSavePresets = savePresets;
    }

    private void initToolbar() {
        mDoneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving comes before onDone, so the stored page matches the presets handed to the
                // listener.
                savePresets();
                mOnActionListener.onDone(getPresets(), mColorToolbar.getSelectedPage(), mColorToolbar.getSelectedPosition());
            }
        });
        mCancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onCancel();
            }
        });
    }

    private void initColorPresets(ColorPresets colorPresets) {
        Log.d("ColorPickerFragment", "initColorPresets " + colorPresets.toString());
        mColorToolbar.setPresets(colorPresets);
    }

    private ColorPresets getPresets() {
        return mColorToolbar.getPresets();
    }

    /**
     * Only the page at index 0 is persisted; any other page is reported to the listener but not
     * saved.
     */
    private void savePresets() {
        if (mSavePresets) {
            ColorPresets presets = getPresets();
            int[] pageOne = presets.get(0);
            mColorPresetsHelper.save(pageOne);
        }
    }

    /**
     * Also callable from outside to change the selection after the view exists.
     */
    public void setSelectedPreset(int selectedPage, int selectedPosition) {
        mColorToolbar.setSelectedPreset(selectedPage, selectedPosition);
        // A position of -1 is nothing selected. The wheel and bars then keep their current values.
        // The color can't tell this, since -1 is also opaque white.
        if (mColorToolbar.getSelectedPosition() != -1) {
            setSelectedColor(mColorToolbar.getSelectedColor());
        }

        // Post a hide call so we can get the dimensions without rendering it
        mHueTooltip.setVisibility(View.VISIBLE);
        // The greyscale tooltip is hidden now. The hue tooltip stays VISIBLE until the posted task
        // measures and places it, then sets it to GONE so updateTutorialVisibility will animate it
        // in.
        mGreyscaleTooltip.setVisibility(View.GONE);
        mColorPicker.post(new Runnable() {
            @Override
            public void run() {
                updateHueTooltipPosition();
                mHueTooltip.setVisibility(View.GONE);
                updateTutorialVisibility();
            }
        });
    }

    /**
     * Replaces the toolbar presets after creation without changing the selection.
     */
    public void setPresets(ColorPresets colorPresets) {
        initColorPresets(colorPresets);
    }

    /**
     * Sets the wheel and syncs both bars from the color's HSV. Saturation and value are fractions
     * from 0 to 1 and are truncated to percent. For example, opaque red gives 100 and 100, and a
     * value of 0.999 gives 99. These setProgress calls are not from the user, so the bar listeners
     * ignore them.
     */
    private void setSelectedColor(int color) {
        mColorPicker.setColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int saturationProgress = (int) (hsv[1] * 100);
        mSaturationBar.setProgress(saturationProgress);
        int valueProgress = (int) (hsv[2] * 100);
        mBrightnessBar.setProgress(valueProgress);
    }

    /**
     * Writes the edited color into the toolbar's currently selected slot.
     */
    private void updateSelectedPreset(int color) {
        mColorToolbar.updateSelectedPreset(color);
    }

    /**
     * onDone receives the toolbar's current presets and its selected page and position. onCancel
     * receives nothing.
     */
    public interface OnActionListener {
        void onDone(ColorPresets presets, int selectedPage, int selectedPosition);

        void onCancel();
    }
}
