/*
 * Overlay that shows one dynamic sticker inside a vertical LinearLayout. The layout holds a view
 * chosen by the sticker's id and, for stickers with several variants, a "tap for more" hint placed
 * below it. switchVariant advances the sticker and swaps the view at index 0, so the hint stays
 * last. It then plays a short shrink-and-return pulse around the current scale. Scale and rotation
 * are set directly on this view, and the overrides report scale bounds of 0.1 and 5.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TimeDynamicSticker;
import com.garverex.kewe.other.SimpleAnimatorListener;

@SuppressLint("ViewConstructor")
public class StoryDynamicStickerView extends StoryOverlayView {

    /**
     * The current sticker view, replaced by initView and switchVariant. It stays null when
     * createView has no case for the id.
     */
    public View mStickerView;

    private TextView mHintView;
    private LinearLayout mLayout;

    private DynamicSticker mSticker;
    /**
     * Passed only to location sticker views, via setMeasureExactly.
     */
    private boolean mMeasureExactly;

    public StoryDynamicStickerView(Context context, DynamicSticker sticker) {
        this(context, sticker, false);
    }

    public StoryDynamicStickerView(Context context, DynamicSticker sticker,
                                   boolean measureExactly) {
        super(context);

        // Keeps the result of newInstance() rather than the argument, and later variant switches
        // act on this stored sticker.
        mSticker = sticker.newInstance();
        mMeasureExactly = measureExactly;
        initView();
        init();
    }

    private void init() {
        // Starts at scale 1 with no rotation.
        updateViewSize(1f, 0f);
    }

    public DynamicSticker getSticker() {
        return mSticker;
    }

    /**
     * Unlike the constructor, this stores the given sticker as is and then rebuilds all children.
     */
    public void setSticker(DynamicSticker sticker) {
        mSticker = sticker;
        initView();
    }

    private void initView() {
        // Old children are cleared first so that repeated calls do not stack layouts.
        mStickerView = null;
        removeAllViews();

        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);
        addView(mLayout);


        mStickerView = createView(mSticker);

        if (mStickerView != null) {

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mStickerView.setLayoutParams(lp);

            mLayout.addView(mStickerView);

            // The hint starts fully transparent. showHint and hideHint fade it over 200 ms, and do
            // nothing when no hint was built.
            if (mSticker.hasMultipleVariants()) {

                mHintView = new TextView(getContext());
                FrameLayout.LayoutParams hintlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                hintlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                hintlp.topMargin = getResources().getDimensionPixelSize(R.dimen.story_sticker_hint_margin);
                mHintView.setAlpha(0);
                mHintView.setLayoutParams(hintlp);
                mHintView.setTextColor(Color.WHITE);
                mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.text_small));
                mHintView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                mHintView.setText(getResources().getText(R.string.tap_for_more));

                mLayout.addView(mHintView);
            }
        }
    }

    /**
     * Requires a sticker view. The cast holds because LinearLayout replaces a received child's
     * FrameLayout params with its own type, keeping the margins.
     */
    public void setInnerSize(int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStickerView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mStickerView.setLayoutParams(lp);
    }

    public void hideHint() {
        if (mHintView != null) {
            mHintView.animate().alpha(0f).setDuration(200).start();
        }
    }

    public void showHint() {
        if (mHintView != null) {
            mHintView.animate().alpha(1f).setDuration(200).start();
        }
    }

    private View createView(DynamicSticker sticker) {
        View view = null;

        // The switch tests mSticker's id but reads values from the argument; both callers pass
        // mSticker, so the two match. Ids without a case return null. Location and temperature
        // views also receive the id through setVariant, so one view class renders several ids. The
        // location and time cases need the sticker to be the matching subclass for their casts.
        switch (mSticker.getId()) {
            case 553:
                view = new StoryAltitudeStickerView(getContext());
                ((StoryAltitudeStickerView) view).setAltitude(sticker.getLabelFormatted(),
                        sticker.getUnits());
                break;
            case 541:
                view = new StorySpeedStickerView(getContext());
                ((StorySpeedStickerView) view).setSpeed(sticker.getLabelFormatted(),
                        sticker.getUnits());
                break;
            case 556:
            case 559:
            case 562:
                view = new StorySimpleStickerView(getContext());
                ((StorySimpleStickerView) view).setText(sticker.getLabelFormatted(), sticker.getUnits());
                break;
            case 538:
            case 568:
            case 571:
                view = new StoryLocationStickerView(getContext());
                LocationDynamicSticker s1 = (LocationDynamicSticker) sticker;
                StoryLocationStickerView ls = ((StoryLocationStickerView) view);
                ls.setLocationName(s1.locationName);
                ls.setVariant(sticker.getId());
                ls.setMeasureExactly(mMeasureExactly);
                break;
            case 544:
                view = new StoryTimeStickerView(getContext());
                TimeDynamicSticker s2 = (TimeDynamicSticker) sticker;
                ((StoryTimeStickerView) view).setTime(s2.time);
                break;
            case 547:
            case 550:
                view = new StoryTemperatureStickerView(getContext());
                StoryTemperatureStickerView s3 = ((StoryTemperatureStickerView) view);
                s3.setTemperature(sticker.getLabelFormatted(), sticker.getUnits());
                s3.setVariant(sticker.getId());
                break;
        }

        return view;
    }

    /**
     * Rebuilds the view and pulses even when the sticker has only one variant.
     */
    public void switchVariant() {
        if (mSticker.hasMultipleVariants()) {
            mSticker.switchVariant();
        }
        setStickerView(createView(mSticker));
        animateSwitchVariant();
    }

    @SuppressWarnings("ConstantConditions")
    private void setStickerView(View stickerView) {
        mLayout.removeView(mStickerView);
        mStickerView = stickerView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mStickerView.setLayoutParams(lp);
        // Index 0 keeps the new view above the hint in the vertical layout.
        mLayout.addView(mStickerView, 0);
    }

    private void animateSwitchVariant() {
        // For example, at scale 2 the view shrinks to 1.8 in 30 ms and returns to 2 in 70 ms.
        final float scale = getScaleFactor();
        animate().setDuration(30)
                .setInterpolator(new AccelerateInterpolator())
                .scaleX(scale * 0.9f)
                .scaleY(scale * 0.9f)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() returns the same animator, so the listener is cleared here.
                        // Otherwise this end handler would run again after the second step and
                        // loop.
                        animate().setDuration(70)
                                .setInterpolator(new DecelerateInterpolator())
                                .scaleX(scale * 1f)
                                .scaleY(scale * 1f)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
    }

    @Override
    protected void updateViewSize(float scale, float rotation) {
        setScaleX(scale);
        setScaleY(scale);
        setRotation(rotation);
    }

    @Override
    public int getInnerHeight() {
        // The fixed hint height is subtracted whether or not a hint view exists.
        int hintHeight = getResources().getDimensionPixelSize(R.dimen.story_sticker_hint_height);
        return getHeight() - hintHeight;
    }

    @Override
    protected float getMaxScaleFactor() {
        return 5f;
    }

    @Override
    protected float getMinScaleFactor() {
        return 0.1f;
    }
}
