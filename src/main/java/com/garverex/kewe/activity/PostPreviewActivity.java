/*
 * Supplies a new PostPreviewFragment through onCreateFragment; onCreate runs the base setup first
 * and then calls setHomeAsUp.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.PostPreviewFragment;

public class PostPreviewActivity extends SinglePaneActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new PostPreviewFragment();
    }
}
