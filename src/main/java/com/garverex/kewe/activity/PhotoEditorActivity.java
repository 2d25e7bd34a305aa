/*
 * Provides a new PhotoEditorFragment through onCreateFragment. onCreate lets the base set up
 * first, then sets FLAG_FULLSCREEN on the window, hiding the status bar, and calls setHomeAsUp.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.garverex.kewe.fragment.PhotoEditorFragment;

public class PhotoEditorActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new PhotoEditorFragment();
    }
}
