/*
 * Returns a new ProPagerFragment from onCreateFragment and calls setHomeAsUp once the
 * SinglePaneActivity base has finished its onCreate.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProPagerFragment;

public class ProPagerActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProPagerFragment();
    }
}
