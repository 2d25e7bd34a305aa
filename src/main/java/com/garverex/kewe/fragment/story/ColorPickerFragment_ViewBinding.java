/*
 * Connects each annotated view field of ColorPickerFragment to the view with the matching id under
 * a given root, and clears them all again through ButterKnife's Unbinder contract.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.story.ColorPickerWheel;
import com.garverex.kewe.view.story.ColorToolbar;

public class ColorPickerFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were bound. It is set to null on unbind, which marks the
     * bindings as cleared.
     */
    private ColorPickerFragment target;

    @UiThread
    public ColorPickerFragment_ViewBinding(ColorPickerFragment target, View source) {
        this.target = target;

        target.mDoneAction = Utils.findRequiredViewAsType(source, R.id.action_done, "field 'mDoneAction'", TextView.class);
        target.mCancelAction = Utils.findRequiredViewAsType(source, R.id.action_cancel, "field 'mCancelAction'", TextView.class);
        target.mColorToolbar = Utils.findRequiredViewAsType(source, R.id.color_toolbar, "field 'mColorToolbar'", ColorToolbar.class);
        target.mBrightnessBar = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'mBrightnessBar'", SeekBar.class);
        target.mSaturationBar = Utils.findRequiredViewAsType(source, R.id.saturation, "field 'mSaturationBar'", SeekBar.class);
        target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'mColorPicker'", ColorPickerWheel.class);
        target.mBrightnessTooltipContainer = Utils.findRequiredView(source, R.id.brightness_tooltip_container, "field 'mBrightnessTooltipContainer'");
        target.mBrightnessTooltipBubble = Utils.findRequiredViewAsType(source, R.id.brightness_tooltip_bubble, "field 'mBrightnessTooltipBubble'", TextView.class);
        target.mBrightnessTooltipArrow = Utils.findRequiredView(source, R.id.brightness_tooltip_arrow, "field 'mBrightnessTooltipArrow'");
        target.mSaturationTooltipContainer = Utils.findRequiredView(source, R.id.saturation_tooltip_container, "field 'mSaturationTooltipContainer'");
        target.mSaturationTooltipBubble = Utils.findRequiredViewAsType(source, R.id.saturation_tooltip_bubble, "field 'mSaturationTooltipBubble'", TextView.class);
        target.mSaturationTooltipArrow = Utils.findRequiredView(source, R.id.saturation_tooltip_arrow, "field 'mSaturationTooltipArrow'");
        target.mTooltipOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mTooltipOverlay'");
        target.mGreyscaleTooltip = Utils.findRequiredView(source, R.id.tooltip_greyscale, "field 'mGreyscaleTooltip'");
        target.mHueTooltip = Utils.findRequiredView(source, R.id.tooltip_hue, "field 'mHueTooltip'");
        target.mHueTooltipArrow = Utils.findRequiredView(source, R.id.tooltip_hue_arrow, "field 'mHueTooltipArrow'");
        target.mBottom = Utils.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws because target is already null. Otherwise every bound field is
        // set to null, so the fragment holds no views after its view hierarchy goes away.
        ColorPickerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDoneAction = null;
        target.mCancelAction = null;
        target.mColorToolbar = null;
        target.mBrightnessBar = null;
        target.mSaturationBar = null;
        target.mColorPicker = null;
        target.mBrightnessTooltipContainer = null;
        target.mBrightnessTooltipBubble = null;
        target.mBrightnessTooltipArrow = null;
        target.mSaturationTooltipContainer = null;
        target.mSaturationTooltipBubble = null;
        target.mSaturationTooltipArrow = null;
        target.mTooltipOverlay = null;
        target.mGreyscaleTooltip = null;
        target.mHueTooltip = null;
        target.mHueTooltipArrow = null;
        target.mBottom = null;
    }
}
