/*
 * Blocked chat users screen: onCreateFragment returns a new BlockedChatUsersFragment, and onCreate
 * calls setHomeAsUp after the base setup.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.BlockedChatUsersFragment;

public class BlockedChatUsersActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new BlockedChatUsersFragment();
    }
}
