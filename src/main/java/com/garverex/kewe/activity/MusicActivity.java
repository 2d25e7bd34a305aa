/*
 * Hands a new MusicPagerFragment to the SinglePaneActivity base through onCreateFragment and adds
 * nothing else.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.MusicPagerFragment;

public class MusicActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new MusicPagerFragment();
    }
}
