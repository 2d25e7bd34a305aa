/*
 * Placeholder view for a private profile: each constructor inflates item_profile_private into this
 * LinearLayout, so it works when created in code or from XML.
 */
package com.garverex.kewe.mvp.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garverex.kewe.R;

public class UserProfilePrivateView extends LinearLayout {
    public UserProfilePrivateView(Context context) {
        super(context);
        init();
    }

    public UserProfilePrivateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserProfilePrivateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children are added directly to this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_profile_private, this, true);
    }
}
