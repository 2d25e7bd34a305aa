package com.garverex.kewe.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.DiscoverNewPeopleFragment;

/**
 * Shown after sign-up: people to follow and sources to connect. The fragment brings its own
 * toolbar with a Done item that closes the screen.
 */
public class DiscoverNewPeopleActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new DiscoverNewPeopleFragment();
    }

    /**
     * The fragment asks for READ_CONTACTS through the activity, so the answer is passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
