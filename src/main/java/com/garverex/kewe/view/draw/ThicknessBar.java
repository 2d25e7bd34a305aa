/*
 * Wraps a SeekBar that reports a stroke thickness. Progress maps linearly to a thickness starting
 * at 0.15. Every progress change is converted and pushed to the OnThicknessChangeListener if one
 * is set. getThickness reads the same value on demand.
 */
package com.garverex.kewe.view.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garverex.kewe.R;

public class ThicknessBar extends RelativeLayout {
	private static final int MIN_THICKNESS = 15;
			
	public interface OnThicknessChangeListener {
		void onChange(float thickness);
	}
	
	private OnThicknessChangeListener mOnThicknessChangeListener;
	
	public ThicknessBar(Context context) {
		super(context);
		init();
	}
	
	public ThicknessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThicknessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_draw_thickness_bar, this);

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The maximum is 585, so thickness ranges from (0 + 15) / 100 = 0.15 up to (585 + 15) /
        // 100 = 6.0.
        seekBar.setMax(100 - MIN_THICKNESS + 500);
        // Progress 85 gives an initial thickness of (85 + 15) / 100 = 1.0. It is set before the
        // change listener is attached, so no callback fires for it.
        seekBar.setProgress(85);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made from code are reported as well as drags.
                if (mOnThicknessChangeListener != null) {
                    mOnThicknessChangeListener.onChange(computeThickness(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
	}
	
	public float getThickness() {
		// Reads the live SeekBar, so the result always matches the current thumb position.
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
		return computeThickness(seekBar.getProgress());
	}
	
	public void setOnThicknessChangeListener(OnThicknessChangeListener listener) {
		mOnThicknessChangeListener = listener;
	}

    private float computeThickness(int progress) {
        return (progress + MIN_THICKNESS) / 100f;
    }

}
