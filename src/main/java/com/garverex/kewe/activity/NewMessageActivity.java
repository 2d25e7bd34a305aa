/*
 * Provides a new NewMessageFragment through onCreateFragment and, once the base onCreate has run,
 * calls setHomeAsUp from the SinglePaneActivity base.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.NewMessageFragment;

public class NewMessageActivity extends SinglePaneActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new NewMessageFragment();
    }
}
