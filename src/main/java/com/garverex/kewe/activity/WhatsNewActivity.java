/*
 * Supplies SinglePaneActivity with a WhatsNewFragment, making a new instance on each
 * onCreateFragment call.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.WhatsNewFragment;

public class WhatsNewActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new WhatsNewFragment();
    }

}
