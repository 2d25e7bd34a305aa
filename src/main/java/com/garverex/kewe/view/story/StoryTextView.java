/*
 * Hosts one centered EditText for story caption text, which stays read-only until focus() restores
 * the movement method and key listener saved in init; blur() removes them again. The EditText
 * always keeps the base text size, and the visible size comes from scaling this whole view with
 * the factor passed to updateViewSize, so getTextSize reports the base size times that factor.
 * Every layout change of the EditText calls updateViewSize, and the override passes half of any
 * change in text height to setTranslationDelta. Colour, font weight and line width are applied
 * straight to the EditText.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.mvp.story.StoryComposePresenter;

import java.lang.reflect.Field;

public class StoryTextView extends StoryOverlayView {

    /**
     * Returned by getMaxScaleFactor as the upper limit on the scale.
     */
    private static final float MAX_SCALE_FACTOR = 10f;

    private StoryComposePresenter.FontWeight mFontWeight = StoryComposePresenter.FontWeight.BOLD;

    EditText mEditText;

    /**
     * Base size in pixels that the EditText is always set to; the size on screen is this times the
     * scale factor.
     */
    private float mOriginalTextSize;

    /**
     * Saved in init before they are cleared; clearing them is what keeps the text uneditable while
     * blurred, and focus() puts them back.
     */
    private MovementMethod mMovementMethod;
    private KeyListener mKeyListener;

    private boolean mEditable = true;

    private int mCurrentWidth;
    private int mCurrentHeight;

    private int mTextColor = Color.WHITE;

    public StoryTextView(Context context) {
        super(context);
        init();
    }

    public StoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mOriginalTextSize = getResources().getDimensionPixelSize(R.dimen.story_text_size);

        mEditText = new EditText(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mEditText.setLayoutParams(layoutParams);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
        mEditText.setTextColor(Color.WHITE);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setLineSpacing(0, 1);
        mEditText.setIncludeFontPadding(false);
        mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT |
                EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES |
                EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // custom cursor drawable is only settable through the private field
        try {
            Field cursor = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursor.setAccessible(true);
            // Any failure here is swallowed, so the platform's default cursor stays in use.
            cursor.set(mEditText, R.drawable.xml_story_text_cursor);
        } catch (Exception ignore) {
        }

        // Starts in the same locked state that blur() produces.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setClickable(false);
        mMovementMethod = mEditText.getMovementMethod();
        mKeyListener = mEditText.getKeyListener();
        mEditText.setMovementMethod(null);
        mEditText.setKeyListener(null);
        mEditText.setBackground(null);
        mEditText.setMinEms(2);
        mEditText.setShadowLayer(3, 0, 0, getResources().getColor(R.color.black_50));


        addView(mEditText);

        // The view stays invisible until the runnable posted to the EditText runs from the UI
        // thread's queue.
        setVisibility(View.INVISIBLE);
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });

        addLayoutChangeListener();
    }

    private void addLayoutChangeListener() {
        // Typing that resizes the EditText lays it out again, so the scale, translation and
        // rotation are worked out again each time.
        mEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateViewSize();
            }
        });
    }

    @Override
    public boolean focus() {
        // When editing is disabled, focus() returns false and leaves the field locked.
        if (mEditable) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setClickable(true);
            mEditText.setMovementMethod(mMovementMethod);
            mEditText.setKeyListener(mKeyListener);

            mEditText.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void blur() {
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setClickable(false);
        mEditText.setMovementMethod(null);
        mEditText.setKeyListener(null);
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public int getTextSize() {
        // For example, a base size of 48 px at scale 1.5 reports 72.
        return (int) (mOriginalTextSize * getScaleFactor());
    }

    public float getScale() {
        return getScaleFactor();
    }

    public void setTextSize(float textSize) {
        mOriginalTextSize = textSize;
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
    }

    public void setLineWidth(int lineWidth) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
        layoutParams.width = lineWidth;
        mEditText.setLayoutParams(layoutParams);
    }

    public StoryComposePresenter.FontWeight getFontWeight() {
        return mFontWeight;
    }

    public void setFontWeight(StoryComposePresenter.FontWeight fontWeight) {
        mFontWeight = fontWeight;
        Typeface font = Typeface.create(fontWeight.typeface, fontWeight.style);

        mEditText.setTypeface(font);
    }

    public int getTextColor() {
        return mTextColor;
    }

    public String getTextColorHex() {
        // The mask drops the alpha byte, so 0xFF112233 gives "#112233".
        return String.format("#%06X", (0xFFFFFF & mTextColor));
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mEditText.setTextColor(textColor);
    }

    @Override
    protected void updateViewSize(float scaleFactor, float rotationDegrees) {
        // The base size is reset on every pass, so the only magnification comes from scaleX and
        // scaleY.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);

        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
        int newWidth = mEditText.getWidth();
        int newHeight = mEditText.getHeight();

        // Skipped on the first call, when there is no earlier size; after that, a height going
        // from 100 to 140 passes (100 - 140) / 2 = -20.
        if (mCurrentWidth > 0 && mCurrentHeight > 0) {
            setTranslationDelta(0, (mCurrentHeight - newHeight) / 2);
        }

        mCurrentWidth = newWidth;
        mCurrentHeight = newHeight;

        setRotation(rotationDegrees);
        requestLayout();
    }

    @Override
    public int getInnerWidth() {
        return mEditText.getWidth();
    }

    @Override
    public float getInnerX() {
        return mEditText.getX();
    }

    @Override
    protected float getMaxScaleFactor() {
        return MAX_SCALE_FACTOR;
    }
}
