package com.garverex.kewe.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garverex.kewe.fragment.pro.SubscriptionTierPurchaseFragment;

/**
 * Single-pane host for SubscriptionTierPurchaseFragment, which installs its own toolbar.
 */
public class SubscriptionTierPurchaseActivity extends SinglePaneActivity {

    @Override
    Fragment onCreateFragment() {
        return new SubscriptionTierPurchaseFragment();
    }

    /**
     * The fragment starts Play's buy intent through this activity, so its result arrives here
     * and is passed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
