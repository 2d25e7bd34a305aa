/*
 * Hands each Back key release that arrives while this field has the input method's first look at
 * keys to an optional listener, with the field and its current text; the key then goes on to the
 * normal pre-IME handling.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that reports Back pressed while the keyboard is up (the keyboard takes that key, so
 * the activity never sees it).
 */
public class BackEventEditText extends AppCompatEditText {

    public interface EditTextImeBackListener {
        void onImeBack(BackEventEditText ctrl, String text);
    }

    /**
     * Null until set; while null, Back is not reported.
     */
    private EditTextImeBackListener mOnImeBack;

    public BackEventEditText(Context context) {
        super(context);
    }

    public BackEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release fires the listener, so one press gives one callback, not one for down
        // and one for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null) {
            mOnImeBack.onImeBack(this, getText().toString());
        }
        // Always returns the superclass result, so the listener cannot consume the key and the
        // keyboard still closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
