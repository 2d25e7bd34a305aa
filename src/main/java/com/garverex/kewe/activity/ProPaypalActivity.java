/*
 * Supplies a new ProPaypalFragment through onCreateFragment, and onCreate calls setHomeAsUp only
 * after the SinglePaneActivity base has run.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProPaypalFragment;

public class ProPaypalActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProPaypalFragment();
    }
}
