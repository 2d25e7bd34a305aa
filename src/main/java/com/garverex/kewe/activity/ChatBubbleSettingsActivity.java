package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.ChatBubbleSettingsFragment;

/**
 * Hosts the chat bubble colour picker, opened from the chat preference screen.
 */
public class ChatBubbleSettingsActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ChatBubbleSettingsFragment();
    }
}
