/*
 * Hosts a StoryComposeFragment in SinglePaneActivity and makes the window full screen.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.garverex.kewe.fragment.story.StoryComposeFragment;

public class StoryCameraActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN hides the status bar; it is set after super.onCreate, so the base setup
        // runs first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    Fragment onCreateFragment() {
        return new StoryComposeFragment();
    }

}
