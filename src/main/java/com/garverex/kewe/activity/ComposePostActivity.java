package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.compose.ComposePostFragment;

/**
 * Hosts the new compose screen. The fragment sets its own toolbar, so this screen's theme has no
 * action bar.
 */
public class ComposePostActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new ComposePostFragment();
    }
}
