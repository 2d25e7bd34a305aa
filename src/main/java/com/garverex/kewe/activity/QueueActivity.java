/*
 * Supplies SinglePaneActivity with a QueueFragment, making a new instance on each onCreateFragment
 * call.
 */
package com.garverex.kewe.activity;

import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.music.QueueFragment;

public class QueueActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new QueueFragment();
    }
}
