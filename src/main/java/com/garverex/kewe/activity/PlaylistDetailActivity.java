/*
 * Hands a new PlaylistDetailFragment to the SinglePaneActivity base through onCreateFragment and
 * adds nothing else.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.PlaylistDetailFragment;

public class PlaylistDetailActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new PlaylistDetailFragment();
    }
}
