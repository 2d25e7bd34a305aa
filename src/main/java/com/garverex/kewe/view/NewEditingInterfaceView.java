/*
 * Editing interface that differs from EditingInterfaceView only by returning
 * include_editing_interface_new from getLayout; the constructors just pass through.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garverex.kewe.R;

public class NewEditingInterfaceView extends EditingInterfaceView {

    public NewEditingInterfaceView(Context context) {
        super(context);
    }

    public NewEditingInterfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.include_editing_interface_new;
    }

}
