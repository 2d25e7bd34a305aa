/*
 * Shows a single slider for one image adjustment (rotate, exposure, fade or contrast) and converts
 * slider progress, which the conversions treat as 0 to 100, to and from that adjustment's value
 * range. setType must come before setValue, getValue or any slider movement, since every
 * conversion switches on the stored type. Slider changes report the combined value to the change
 * listener, and so do rotate-button taps, which add quarter turns for rotation. Confirm reports
 * the final value to the finish listener and cancel reports nothing; both then drop the change
 * listener and reset the extra rotation.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.util.Utils;

public class EditingInterfaceView extends RelativeLayout {
    @Nullable @BindView(R.id.editing_interface_title) TextView mTitle;
    @BindView(R.id.slider_container) View mSliderContainer;
    @BindView(R.id.slider) SeekBar mSlider;
    @BindView(R.id.slider_label) TextView mSliderLabel;
    @BindView(R.id.btn_rotate) View mRotateButton;

    @Nullable @BindView(R.id.btn_confirm) View mConfirmButton;
    @Nullable @BindView(R.id.btn_cancel) View mCancelButton;

    private OnValueChangeListener mOnValueChangeListener;

    private OnEditingFinishListener mOnEditingFinishListener;
    private Type mType;

    /**
     * A multiple of 90 degrees added on top of the slider's fine rotation, which spans -10 to +10
     * degrees.
     */
    private int mExtraRotation = 0;

    public interface OnValueChangeListener {
        void onChange(float value);
    }

    public interface OnEditingFinishListener {
        void onConfirm(float value);
        void onCancel();
    }

    public EditingInterfaceView(Context context) {
        super(context);
        init();
    }

    public EditingInterfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setType(Type type) {
        mType = type;

        if (mTitle != null) {
            mTitle.setText(mType.getTitle());
        }

        mRotateButton.setVisibility(mType == Type.ROTATE ? View.VISIBLE : View.GONE);
    }

    public void setValue(float value) {
        if (mType == Type.ROTATE) {
            // Example: 185 gives an extra rotation of 180 and a remainder of 5. For 265 the
            // remainder is 85, and since 90 - 85 < 85 the extra becomes 270 and the remainder -5,
            // which setProgress receives as (int)(-0.5 * 50) + 50 = 25.
            mExtraRotation = ((int) value / 90) * 90;
            value %= 90;
            // round to the nearest multiple of 90 and keep the remainder on the slider
            if (90 - value < value) {
                mExtraRotation += 90;
                value -= 90;
            }
        }

        mSlider.setProgress(convertValueToProgress(value, mType));
    }

    public float getValue() {
        float value = convertProgressToValue(mSlider.getProgress(), mType);
        if (mType == Type.ROTATE) {
            // add extra rotation from separate button
            value += mExtraRotation;
        }
        return value;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    public void setOnEditingFinishListener(OnEditingFinishListener onEditingFinishListener) {
        mOnEditingFinishListener = onEditingFinishListener;
    }

    /**
     * Inflate the layout and set up the listeners.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        ButterKnife.bind(this);

        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Move the label and set its text to the current value.
                String text;
                if (mType == Type.FADE) {
                    // FADE labels run from +0 to +100. The other types centre on 50, so progress
                    // 30 shows -20, 80 shows +30 and 50 shows 0 with no sign.
                    text = "+" + progress;
                } else {
                    if (progress > 50) {
                        text = "+" + (progress - 50);
                    } else {
                        text = "" + (progress - 50);
                    }
                }
                mSliderLabel.setText(text);
                // Deferred with post, so the container width is read on a later pass of the UI
                // loop rather than inside the progress callback.
                mSliderContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        int margin = getResources().getDimensionPixelSize(R.dimen.slider_margin);
                        int pxWidth = Utils.convertDipToPx(32, getResources().getDisplayMetrics());
                        int width = mSliderContainer.getWidth();
                        // The label moves by (progress - 50) percent of the width left after both
                        // margins and 32 dp. Example: progress 75, a width of 1000 px, 40 px
                        // margins and 96 px for the 32 dp give 0.25 * (1000 - 80 - 96) = 206 px.
                        float translationX = 1f * (progress - 50) / 100 * (width - (2 * margin) - pxWidth);
                        mSliderLabel.setTranslationX(translationX);
                    }
                });
                if (mOnValueChangeListener != null) {
                    float value = convertProgressToValue(progress, mType);
                    if (mType == Type.ROTATE) {
                        // add extra rotation from separate button
                        value += mExtraRotation;
                    }
                    mOnValueChangeListener.onChange(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        mRotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // increment extra rotation
                mExtraRotation += 90;
                // Four taps from zero go 90, 180, 270 and then back to 0.
                if (mExtraRotation == 360) {
                    mExtraRotation = 0;
                }

                if (mOnValueChangeListener != null) {
                    // Uses ROTATE directly, because setType makes this button visible only for
                    // that type.
                    float value = convertProgressToValue(mSlider.getProgress(), Type.ROTATE);
                    // add extra rotation from separate button
                    value += mExtraRotation;
                    mOnValueChangeListener.onChange(value);
                }
            }
        });
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditingFinishListener != null) {
                        float value = convertProgressToValue(mSlider.getProgress(), mType);
                        if (mType == Type.ROTATE) {
                            // add extra rotation from separate button
                            value += mExtraRotation;
                        }
                        mOnEditingFinishListener.onConfirm(value);
                    }
                    // The finish listener is kept, but the change listener must be set again
                    // before the next editing session.
                    mOnValueChangeListener = null;
                    mExtraRotation = 0;
                }
            });
        }
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditingFinishListener != null) {
                        mOnEditingFinishListener.onCancel();
                    }
                    mOnValueChangeListener = null;
                    mExtraRotation = 0;
                }
            });
        }

        // A clickable view consumes its touches, so they do not fall through to the views beneath
        // it.
        setClickable(true);
    }

    private int convertValueToProgress(float value, Type type) {
        int progress = 0;
        switch (type) {
            case FADE:
                progress = (int) (value * 100);
                break;
            case CONTRAST:
                if (value < 1f) {
                    // Contrast maps 0.7 to 1.0 onto progress 0 to 50, and 1.0 to 1.7 onto 50 to
                    // 100. Example: 1.35 gives (0.35 / 0.7) * 50 + 50, about 75.
                    progress = (int) (((value - 0.7f) / (1.0f - 0.7f)) * 50f);
                } else {
                    progress = (int) (((value - 1f) / (1.7f - 1f)) * 50f) + 50;
                }
                break;
            case EXPOSURE:
                // Exposure from -1 to 1 maps to 0 to 100, e.g. 0.4 gives 40 / 2 + 50 = 70.
                progress = (int) ((value * 100) / 2f) + 50;
                break;
            case ROTATE:
                // Rotation from -10 to 10 degrees maps to 0 to 100, e.g. 4 gives 0.4 * 50 + 50 =
                // 70.
                progress = (int) ((value / 10) * 50f) + 50;
                break;
        }

        Log.d("EditingInterface", "valueToProgress " + value + " => " + progress);

        return progress;
    }

    private float convertProgressToValue(int progress, Type type) {
        float value = 0;
        switch (type) {
            case FADE:
                // This is the inverse of convertValueToProgress. The int cast there drops
                // fractions, so a value can come back changed, e.g. exposure 0.405 becomes
                // progress 70 and then 0.4.
                value = 0f + (1f -0f) * (progress / 100f);
                break;
            case CONTRAST:
                if (progress < 50) {
                    value = 0.7f + (1f -0.7f) * (progress / 50f);
                } else {
                    value = 1f + (1.7f -1f) * ((progress - 50) / 50f);
                }
                break;
            case EXPOSURE:
                value = 0f + (2f -0f) * (progress / 100f) - 1f;
                break;
            case ROTATE:
                value = ((progress - 50f) / 50f) * 10f;
                break;
        }

        Log.d("EditingInterface", "progressToValue " + progress + " => " + value);

        return value;
    }

    /**
     * Subclasses override this to inflate another layout. init calls it during construction,
     * before any subclass field initialisers have run.
     */
    protected int getLayout() {
        return R.layout.include_editing_interface;
    }

    /**
     * Each type carries the string resource that setType shows as the title.
     */
    public enum Type {
        ROTATE(R.string.rotate),
        EXPOSURE(R.string.exposure),
        FADE(R.string.fade),
        CONTRAST(R.string.contrast)
        ;

        private int mTitle;

        Type(int title) {
            mTitle = title;
        }

        public int getTitle() {
            return mTitle;
        }
    }
}
