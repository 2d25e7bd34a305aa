/*
 * setSpans places TouchableSpans over prefixed words. The movement method tracks the span under
 * the finger in mPressedSpan. On down it colours that span as pressed and selects its text. A move
 * off the span drops it. On any other action it unpresses the span, lets LinkMovementMethod handle
 * the event, and clears the state.
 */
package com.garverex.kewe.other;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garverex.kewe.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clickable mentions, hashtags and links that show a pressed colour while touched.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span pressed at ACTION_DOWN, or null when the touch began outside a span or has moved
     * off it.
     */
    private TouchableSpan mPressedSpan;

    /**
     * Marks every word written with the prefix (e.g. '@name', '#tag', not inside an e-mail
     * address); a click passes the word without its prefix.
     */
    public static void setSpans(Context context, Spannable text, char prefix, final OnSpanClickListener listener) {
        int normalColor = ContextCompat.getColor(context, R.color.accent);
        int pressedColor = ContextCompat.getColor(context, R.color.primary);
        Pattern pattern = Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(String.valueOf(prefix))
                + "([\\p{L}\\p{N}_]+(?:\\.[\\p{L}\\p{N}_]+)*)");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Each match captures its own final word, so every span reports the word it covers.
            final String word = matcher.group(1);
            text.setSpan(new TouchableSpan(normalColor, pressedColor) {
                @Override
                public void onClick(View widget) {
                    listener.onClick(word);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedSpan = getTouchedSpan(textView, spannable, event);
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(true);
                    // Selecting the span's text highlights it for as long as it is pressed.
                    Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the span clears mPressedSpan, so a later lift calls no click even if the
                // finger returns.
                if (mPressedSpan != null && getTouchedSpan(textView, spannable, event) != mPressedSpan) {
                    release(spannable);
                }
                break;
            default:
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(false);
                    // Lets LinkMovementMethod click the span under the finger.
                    super.onTouchEvent(textView, spannable, event);
                }
                release(spannable);
                break;
        }
        // Every event is consumed, including touches outside any span.
        return true;
    }

    private void release(Spannable spannable) {
        if (mPressedSpan != null) {
            mPressedSpan.setPressed(false);
            mPressedSpan = null;
        }
        // Called on every release path, so no selection remains after the touch ends.
        Selection.removeSelection(spannable);
    }

    /**
     * Maps the touch position to a character offset, the same way InternalLinkMovementMethod does,
     * and returns the first TouchableSpan there, or null if there is none.
     */
    private TouchableSpan getTouchedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = textView.getLayout().getLineForVertical(y);
        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = spannable.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * Receives the matched word without its prefix.
     */
    public interface OnSpanClickListener {
        void onClick(String word);
    }

    /**
     * A clickable span in one colour, another while pressed, without underline.
     */
    public abstract static class TouchableSpan extends ClickableSpan {

        private final int mNormalColor;
        private final int mPressedColor;
        private boolean mPressed;

        public TouchableSpan(int normalColor, int pressedColor) {
            mNormalColor = normalColor;
            mPressedColor = pressedColor;
        }

        public void setPressed(boolean pressed) {
            mPressed = pressed;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // The colour follows the pressed flag, and underline is always removed.
            paint.setColor(mPressed ? mPressedColor : mNormalColor);
            paint.setUnderlineText(false);
        }
    }
}
