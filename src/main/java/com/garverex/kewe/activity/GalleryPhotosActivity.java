/*
 * Hosts a new GalleryPhotosFragment through onCreateFragment and switches its window to fullscreen
 * once the base onCreate has run.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.garverex.kewe.fragment.GalleryPhotosFragment;

public class GalleryPhotosActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Passing the same constant as both value and mask sets the fullscreen bit and leaves
        // every other window flag unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    Fragment onCreateFragment() {
        return new GalleryPhotosFragment();
    }
}
