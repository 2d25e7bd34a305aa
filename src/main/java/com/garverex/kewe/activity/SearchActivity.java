/*
 * Supplies SinglePaneActivity with a SearchPagerFragment, making a new instance on each
 * onCreateFragment call.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.SearchPagerFragment;

public class SearchActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new SearchPagerFragment();
    }

}
