package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.login.RegisterFragment;

/**
 * Sign-up screen. The extras fb_access_token and google_account, when a social sign-in found no
 * account, reach RegisterFragment as its arguments.
 */
public class RegisterActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new RegisterFragment();
    }
}
