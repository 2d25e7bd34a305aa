/*
 * SinglePaneActivity that supplies a new ArtistsFragment from onCreateFragment and adds nothing
 * else.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.ArtistsFragment;

public class ArtistsActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new ArtistsFragment();
    }
}
