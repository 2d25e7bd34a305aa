package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.compose.ComposeLinkFragment;

/**
 * Hosts the link composer that the home screen's new-content picker opens (extra "pro").
 */
public class ComposeLinkActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new ComposeLinkFragment();
    }
}
