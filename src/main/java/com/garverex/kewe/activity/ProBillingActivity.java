/*
 * Supplies a new ProBillingFragment through onCreateFragment; onCreate runs the base
 * SinglePaneActivity setup first and then calls setHomeAsUp.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProBillingFragment;

public class ProBillingActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProBillingFragment();
    }
}
