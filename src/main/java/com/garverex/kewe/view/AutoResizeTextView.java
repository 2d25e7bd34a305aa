/*
 * Shrinks the font until the text, wrapped at the available width, fits the available height. The
 * check runs on every layout, and on every text change once the view has a width. The size steps
 * down 1 px at a time from mMaxTextSize and stops at the 12sp floor. Each size is measured with a
 * StaticLayout on a copy of the paint. Sizes set from outside through setTextSize or
 * setMaxTextSize become the new upper bound. resizeText calls super.setTextSize, so its own
 * changes never move that bound.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits its bounds. The size set with setTextSize (or
 * setMaxTextSize) is the largest used; the text never gets smaller than 12sp.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 12f;

    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size from the style or XML becomes the first upper bound.
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so a size given in sp or dp is stored already converted.
        mMaxTextSize = getTextSize();
    }

    /**
     * The largest text size, in pixels.
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        // Calling super skips the override above, so the bound stays exactly as given.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // mMaxTextSize is still 0 while TextView's constructor sets the first text.
        if (mMaxTextSize > 0 && getWidth() > 0) {
            resizeText(getWidth(), getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Resizing before super.onLayout puts the new size in place before TextView lays out the
        // text.
        resizeText(right - left, bottom - top);
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (text == null || text.length() == 0 || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // The copy keeps trial sizes off the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // For example, a 40 px maximum, a 36 px floor (12sp at density 3) and text that first fits
        // at 37 px: the loop tries 40, 39, 38 and stops at 37. If the text never fits, it stops at
        // 36.
        while (size > mMinTextSize && getTextHeight(text, paint, availableWidth, size) > availableHeight) {
            size = Math.max(mMinTextSize, size - 1);
        }
        // Skipping an unchanged size avoids a needless relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int getTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        paint.setTextSize(textSize);
        // Uses the view's own line spacing and includes font padding, so the measured height
        // follows the view's spacing settings.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight();
    }
}
