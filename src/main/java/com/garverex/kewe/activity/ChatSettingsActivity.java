package com.garverex.kewe.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.garverex.kewe.fragment.settings.ChatSettingsFragment;

/**
 * Hosts the chat preference screen, a framework PreferenceFragment.
 */
public class ChatSettingsActivity extends SinglePaneNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ChatSettingsFragment();
    }
}
