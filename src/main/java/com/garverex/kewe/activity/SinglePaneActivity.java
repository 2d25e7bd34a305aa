package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BackPressable;

/**
 * Hosts one support Fragment in the content container. The fragment is made once, with the
 * intent's extras as its arguments, and found again by tag after the activity is recreated.
 */
public abstract class SinglePaneActivity extends BaseActivity {

    private static final String TAG_FRAGMENT = "single_pane_fragment";

    abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);

        if (getFragment() == null) {
            Fragment fragment = onCreateFragment();
            Bundle extras = getIntent().getExtras();
            // Fragments read their arguments unguarded, so they always get a Bundle.
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment, TAG_FRAGMENT)
                    .commitNow();
        }
    }

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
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

    /**
     * A fragment that handles Back itself gets it first.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof BackPressable && ((BackPressable) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
