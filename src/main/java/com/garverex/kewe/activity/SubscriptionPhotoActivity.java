package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.SubscriptionPhotoFragment;

/**
 * Single-pane host for SubscriptionPhotoFragment, which puts its Done item into the action bar.
 * Back goes to the fragment first (see SinglePaneActivity), so unsaved changes can be offered.
 */
public class SubscriptionPhotoActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new SubscriptionPhotoFragment();
    }
}
