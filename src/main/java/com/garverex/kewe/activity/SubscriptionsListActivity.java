/*
 * Hosts a SubscriptionsListFragment in SinglePaneActivity, calling the inherited setHomeAsUp after
 * super.onCreate has done the base setup.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.SubscriptionsListFragment;

public class SubscriptionsListActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new SubscriptionsListFragment();
    }

}
