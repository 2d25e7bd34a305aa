package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.settings.EditProfileFragment;

/**
 * Shows EditProfileFragment, which puts its Done button into this activity's action bar.
 */
public class EditProfileActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new EditProfileFragment();
    }
}
