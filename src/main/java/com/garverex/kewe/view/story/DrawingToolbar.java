/*
 * Wraps a color toolbar, a back button and a brush-size seek bar, and forwards their events to a
 * single listener. That listener must be set before the user interacts, since every callback calls
 * it unguarded. Moving the seek bar reports a new brush size and also rescales the color circles,
 * so the circles follow the brush. Getters and setters for presets and selection pass straight
 * through to the color toolbar.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.garverex.kewe.R;

public class DrawingToolbar extends FrameLayout {

    private ColorToolbar mColorToolbar;
    private OnActionListener mOnActionListener;

    public DrawingToolbar(Context context) {
        super(context);
        init();
    }

    public DrawingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_drawing_toolbar, this, true);
        final View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onBack();
            }
        });
        mColorToolbar = (ColorToolbar) findViewById(R.id.drawing_color_toolbar);

        SeekBar brushBar = (SeekBar) findViewById(R.id.brush);
        // With progress from 0 to 585, brush size runs from (0+15)/100 = 0.15 to 6.0, and circle
        // scale runs from 115/700 ≈ 0.164 to 1.0.
        brushBar.setMax(585);
        // Set before the change listener is attached, so this starting value of 85 (brush size
        // (85+15)/100 = 1.0) fires no callback.
        brushBar.setProgress(85);
        brushBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for programmatic changes too, since fromUser is ignored.
                mOnActionListener.onBrushSizeChange((progress + 15) / 100f);
                mColorToolbar.setCircleScale((progress + 115) / 700f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Kept apart from the per-step size callback so the listener can act once when
                // dragging ends.
                mOnActionListener.onStopBrushSizeChange();
            }
        });

        mColorToolbar.setOnActionListener(new ColorToolbar.OnActionListener() {
            @Override
            public void onColorChange(int page, int position, int color) {
                mOnActionListener.onColorChange(page, position, color);
            }

            @Override
            public void onColorPickerClick() {
                mOnActionListener.onColorPickerClick();
            }
        });

        // Matches the scale for the starting progress, (85+115)/700 = 0.2857143, because that
        // setProgress call reported nothing to the listener.
        mColorToolbar.setCircleScale(0.2857143f);

        // Consume touches so they don't reach views underneath the toolbar
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public ColorPresets getPresets() {
        return mColorToolbar.getPresets();
    }

    public int getSelectedPage() {
        return mColorToolbar.getSelectedPage();
    }

    public int getSelectedPosition() {
        return mColorToolbar.getSelectedPosition();
    }

    public void setPresets(ColorPresets presets) {
        mColorToolbar.setPresets(presets);
    }

    public void setSelectedPreset(int page, int position) {
        mColorToolbar.setSelectedPreset(page, position);
    }

    public int getSelectedColor() {
        return mColorToolbar.getSelectedColor();
    }

    public interface OnActionListener {
        void onBack();

        void onErase();

        void onColorPickerClick();

        void onColorChange(int page, int position, int color);

        void onBrushSizeChange(float newSize);

        void onStopBrushSizeChange();
    }
}
