package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.SubscriptionFragment;

/**
 * Single-pane host for SubscriptionFragment, the "Get Kewe Pro" landing. The fragment installs its
 * own toolbar, so the theme has no action bar.
 */
public class SubscriptionActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new SubscriptionFragment();
    }
}
