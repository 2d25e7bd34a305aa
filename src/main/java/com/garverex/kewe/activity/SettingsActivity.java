/*
 * Hosts a SettingsFragment in SinglePaneActivity, calling the inherited setHomeAsUp only after
 * super.onCreate has done the base setup.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.settings.SettingsFragment;

public class SettingsActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new SettingsFragment();
    }

}
