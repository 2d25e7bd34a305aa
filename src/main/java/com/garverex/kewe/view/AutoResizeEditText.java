package com.garverex.kewe.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

/**
 * An editable AutoResizeTextView (what EditText is to TextView), so the post text can be edited
 * where it is shown.
 */
public class AutoResizeEditText extends AutoResizeTextView {

    public AutoResizeEditText(Context context) {
        this(context, null);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    @Override
    public boolean getFreezesText() {
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.EDITABLE);
    }

    @Override
    public Editable getText() {
        CharSequence text = super.getText();
        if (text == null || text instanceof Editable) {
            return (Editable) text;
        }
        // TextView holds a plain string until its constructor has set the first text.
        super.setText(text, BufferType.EDITABLE);
        return (Editable) super.getText();
    }

    public void setSelection(int index) {
        Selection.setSelection(getText(), index);
    }
}
