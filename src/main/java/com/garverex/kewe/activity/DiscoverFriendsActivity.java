package com.garverex.kewe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.discover.FriendsFragment;

/**
 * Shows the discover FriendsFragment: friends found through Facebook, Twitter and contacts.
 */
public class DiscoverFriendsActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new FriendsFragment();
    }

    /**
     * Facebook and Twitter sign-in results arrive at the activity; the fragment feeds them to its
     * connect helpers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
