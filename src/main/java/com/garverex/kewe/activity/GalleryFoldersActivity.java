/*
 * Hosts a new GalleryFoldersFragment through onCreateFragment and leaves all other
 * SinglePaneActivity behaviour as it is.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.GalleryFoldersFragment;

public class GalleryFoldersActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new GalleryFoldersFragment();
    }

}
