/*
 * Supplies a new PostsFeedFragment and calls setHomeAsUp after the base onCreate. Every finish,
 * from any caller, first calls the fragment's finish, so the fragment must already exist when the
 * activity closes.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.PostsFeedFragment;

public class PostsFeedActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new PostsFeedFragment();
    }

    @Override
    public void finish() {
        final PostsFeedFragment fragment = (PostsFeedFragment) getFragment();
        fragment.finish();
        super.finish();
    }
}
