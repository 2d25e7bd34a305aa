/*
 * SinglePaneActivity whose onCreateFragment returns a new AlbumDetailFragment; everything else
 * comes from the base class.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.AlbumDetailFragment;

public class AlbumDetailActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new AlbumDetailFragment();
    }
}
