/*
 * Supplies SinglePaneActivity with a WelcomePagerFragment, making a new instance on each
 * onCreateFragment call.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.WelcomePagerFragment;

public class WelcomeActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new WelcomePagerFragment();
    }

}
