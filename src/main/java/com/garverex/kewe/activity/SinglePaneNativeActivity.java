package com.garverex.kewe.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garverex.kewe.R;

/**
 * SinglePaneActivity for a framework android.app.Fragment (preference screens). Activity results
 * are passed on to the fragment, since sign-in flows are started with this activity.
 */
public abstract class SinglePaneNativeActivity extends BaseActivity {

    private static final String TAG_FRAGMENT = "single_pane_fragment";

    abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);

        if (getFragment() == null) {
            Fragment fragment = onCreateFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? extras : new Bundle());
            getFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment, TAG_FRAGMENT)
                    .commit();
            getFragmentManager().executePendingTransactions();
        }
    }

    public Fragment getFragment() {
        return getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    protected void setHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
