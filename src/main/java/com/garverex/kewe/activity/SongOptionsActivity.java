package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.SongOptionsFragment;

/**
 * Single-pane screen whose content is a SongOptionsFragment; the extras become its arguments.
 */
public class SongOptionsActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new SongOptionsFragment();
    }
}
