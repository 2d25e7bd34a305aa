/*
 * Hosts a new LoginFragment through onCreateFragment and does not override onCreate.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.login.LoginFragment;

public class LoginActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new LoginFragment();
    }
}
