/*
 * Hands a new PlaylistsFragment to the SinglePaneActivity base through onCreateFragment, with no
 * further setup.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.PlaylistsFragment;

public class PlaylistsActivity extends SinglePaneActivity {
    @Override
    Fragment onCreateFragment() {
        return new PlaylistsFragment();
    }
}
