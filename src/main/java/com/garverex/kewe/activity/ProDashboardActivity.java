/*
 * Supplies a new DashboardPagerFragment, from the general fragment package rather than the pro
 * one, and calls setHomeAsUp after the base onCreate.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.DashboardPagerFragment;

public class ProDashboardActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new DashboardPagerFragment();
    }
}
