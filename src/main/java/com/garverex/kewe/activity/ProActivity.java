/*
 * Supplies a new ProFragment through onCreateFragment, and in onCreate calls setHomeAsUp only
 * after the base class setup has run.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProFragment;

public class ProActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProFragment();
    }
}
