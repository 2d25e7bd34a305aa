/*
 * Hosts a platform android.app.Fragment, not a support fragment, through SinglePaneNativeActivity,
 * and calls setHomeAsUp once super.onCreate is done.
 */
package com.garverex.kewe.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.garverex.kewe.fragment.settings.SharingSettingsFragment;

public class SharingSettingsActivity extends SinglePaneNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new SharingSettingsFragment();
    }

}
