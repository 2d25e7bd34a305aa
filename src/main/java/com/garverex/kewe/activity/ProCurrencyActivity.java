/*
 * Hands a new ProCurrencyFragment to the SinglePaneActivity base through onCreateFragment and
 * calls setHomeAsUp once the base onCreate returns.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.ProCurrencyFragment;

public class ProCurrencyActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ProCurrencyFragment();
    }
}
