/*
 * Shows the pro settings screen from preferences_pro and reports a screen view to the
 * application's analytics tracker on every resume. On each resume it also switches the layout of
 * the preference keyed pro between a bold layout with an indicator and a plain bold one, as
 * AuthHelper decides.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.preference.Preference;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.PreferenceFragment;

/**
 * Kewe Pro settings
 */
public class ProFragment extends PreferenceFragment {
    private static final String TRACKING_NAME = "Settings - Kewe Pro";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeweApplication app = (KeweApplication)getActivity().getApplication();
        // Preferences must be loaded here, because updateIndicatorVisibility looks up the pro key
        // among them on each resume.
        addPreferencesFromResource(R.xml.preferences_pro);

        mTracker = app.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so the layout follows changes made while the screen was not
        // showing.
        updateIndicatorVisibility();

        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void updateIndicatorVisibility() {
        AuthHelper authHelper = new AuthHelper(getContext());
        Preference preference = findPreference("pro");
        if (authHelper.shouldShowEligibleIndicator()) {
            preference.setLayoutResource(R.layout.preference_bold_indicator);
        } else {
            preference.setLayoutResource(R.layout.preference_bold);
        }
    }
}
