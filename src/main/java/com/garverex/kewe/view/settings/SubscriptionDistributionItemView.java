/*
 * A square cell with a text label over a ProgressBar. setProgress animates the bar from its
 * current level to a new one. SubscriptionDistributionView sets each cell's label, color and
 * progress drawable once, then calls setProgress with new values.
 */
package com.garverex.kewe.view.settings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garverex.kewe.R;

public class SubscriptionDistributionItemView extends FrameLayout {

    private TextView mText;
    private ProgressBar mProgress;

    public SubscriptionDistributionItemView(Context context) {
        super(context);
        init();
    }

    public SubscriptionDistributionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionDistributionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subscription_distribution_item, this, true);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mText = (TextView) findViewById(R.id.text);
        // The bar is turned a quarter turn counter-clockwise, and the direction of its fill turns
        // with it.
        mProgress.setRotation(-90);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgress.setProgressDrawable(drawable);
    }

    /**
     * The animation starts from the bar's current level converted back into given units, so a new
     * call continues from wherever the bar now is. For example, with the bar at 250 and a new
     * value of 60, the animator runs from 25.0 to 60.0 and sets the bar from 250 up to 600.
     */
    public void setProgress(int progress) {
        // The progress bar works in tenths of the given units.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress.getProgress() / 10.0F, (float) progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mProgress.setProgress((int) (value * 10));
            }
        });
        animator.setStartDelay(400);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    // Keeps the view square, sized by the available width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(measureSpec, measureSpec);

        // Passing the square spec to FrameLayout.onMeasure measures the children to the same
        // square, and its result replaces the dimension set just above.
        super.onMeasure(
                measureSpec,
                measureSpec
        );
    }
}
