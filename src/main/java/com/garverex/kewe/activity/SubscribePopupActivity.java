/*
 * Shows a SubscribePopupFragment in SinglePaneActivity, opening and closing with the popup fade
 * animations instead of the default window transitions.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.pro.SubscribePopupFragment;

public class SubscribePopupActivity extends SinglePaneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called during onCreate, so it replaces the transition that is opening this activity.
        overridePendingTransition(R.anim.popup_fade_in, R.anim.popup_fade_out);
    }

    @Override
    Fragment onCreateFragment() {
        return new SubscribePopupFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish to replace the closing transition; the same fade pair is used
        // for the exit.
        overridePendingTransition(R.anim.popup_fade_in, R.anim.popup_fade_out);
    }
}
