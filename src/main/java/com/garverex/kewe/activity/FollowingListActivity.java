/*
 * Hosts a new FollowingListFragment, which the SinglePaneActivity base gets from onCreateFragment,
 * and calls setHomeAsUp after the base onCreate has run.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.FollowingListFragment;

public class FollowingListActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new FollowingListFragment();
    }
}
