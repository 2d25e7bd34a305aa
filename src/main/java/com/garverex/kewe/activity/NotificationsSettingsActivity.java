/*
 * Shows a NotificationsSettingsFragment, a framework android.app.Fragment rather than a support
 * one, under the SinglePaneNativeActivity base, and calls setHomeAsUp after the base onCreate.
 * Both ways out, the back key and the home button, first call the fragment's onBackPressed and
 * only then leave, so the fragment must exist before either is used.
 */
package com.garverex.kewe.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.garverex.kewe.fragment.settings.NotificationsSettingsFragment;

public class NotificationsSettingsActivity extends SinglePaneNativeActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUp();
    }

    @Override
    Fragment onCreateFragment() {
        return new NotificationsSettingsFragment();
    }

    @Override
    public void onBackPressed() {
        final NotificationsSettingsFragment fragment = (NotificationsSettingsFragment) getFragment();
        fragment.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes directly instead of going through onBackPressed, which would call the
            // fragment's onBackPressed a second time.
            case android.R.id.home:
                final NotificationsSettingsFragment fragment = (NotificationsSettingsFragment) getFragment();
                fragment.onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
