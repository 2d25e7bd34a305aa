/*
 * Supplies a new PostFragment through onCreateFragment and, after the base onCreate has run, calls
 * setHomeAsUp.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.PostFragment;

public class PostActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new PostFragment();
    }
}
