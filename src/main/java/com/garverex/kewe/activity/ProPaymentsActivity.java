/*
 * Hands a new ProPaymentsFragment to the SinglePaneActivity base through onCreateFragment;
 * onCreate calls setHomeAsUp after the base setup.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProPaymentsFragment;

public class ProPaymentsActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProPaymentsFragment();
    }
}
