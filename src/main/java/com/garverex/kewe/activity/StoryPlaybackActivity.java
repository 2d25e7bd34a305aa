/*
 * Hosts a StoryPlaybackPagerFragment in a full-screen window that keeps the screen on, and lets
 * that fragment claim the volume-up key before normal key handling.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garverex.kewe.fragment.story.StoryPlaybackPagerFragment;

public class StoryPlaybackActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while this window is visible, so playback is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Only volume-up key-down events are offered to the fragment; volume-up key-up events and
        // every other key reach the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The cast relies on getFragment returning the fragment made by onCreateFragment,
                // which is always a StoryPlaybackPagerFragment here.
                if (action == KeyEvent.ACTION_DOWN &&
                        ((StoryPlaybackPagerFragment)getFragment()).onVolumeUp()) {
                    return true;
                }
            // When the fragment does not consume volume-up, control falls through from the case
            // above into this default, so the key still gets its usual handling.
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    Fragment onCreateFragment() {
        return new StoryPlaybackPagerFragment();
    }

}
