/*
 * Hosts a StoryViewsFragment in SinglePaneActivity and sets FLAG_FULLSCREEN after super.onCreate
 * so the status bar is hidden.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.garverex.kewe.fragment.StoryViewsFragment;

public class StoryViewsActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    Fragment onCreateFragment() {
        return new StoryViewsFragment();
    }

}
