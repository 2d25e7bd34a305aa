/*
 * Supplies SinglePaneActivity with a SongsFragment, making a new instance on each onCreateFragment
 * call.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.SongsFragment;

public class SongsActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new SongsFragment();
    }
}
