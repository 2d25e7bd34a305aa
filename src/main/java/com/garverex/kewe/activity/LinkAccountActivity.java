/*
 * Hosts a new LinkAccountFragment, which the SinglePaneActivity base gets from onCreateFragment,
 * and calls setHomeAsUp after the base onCreate accepts a possibly null saved state.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.login.LinkAccountFragment;

public class LinkAccountActivity extends SinglePaneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new LinkAccountFragment();
    }
}
