/*
 * Returns a new MusicPlayerFragment from onCreateFragment, and after the base onCreate has run,
 * logs the launching intent at debug level under the MusicPlayerActivity tag.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garverex.kewe.fragment.music.MusicPlayerFragment;

public class MusicPlayerActivity extends SinglePaneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MusicPlayerActivity", "onCreate intent: " + getIntent());
    }

    @Override
    Fragment onCreateFragment() {
        return new MusicPlayerFragment();
    }
}
