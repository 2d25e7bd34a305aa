package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.discover.CollectionFragment;

/**
 * Shows the users of one collection. The extras "collection_id" and "collection_title" become the
 * fragment's arguments.
 */
public class CollectionActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new CollectionFragment();
    }
}
