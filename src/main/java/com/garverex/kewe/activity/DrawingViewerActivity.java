/*
 * Hosts a new DrawingViewerFragment supplied through onCreateFragment; its onCreate only defers to
 * the base, so unlike its siblings it never calls setHomeAsUp.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.DrawingViewerFragment;

public class DrawingViewerActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    Fragment onCreateFragment() {
        return new DrawingViewerFragment();
    }
}
