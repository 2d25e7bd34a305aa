/*
 * A preference screen built from the chat preferences XML that reports a screen view to Google
 * Analytics each time it resumes. onCreate obtains the tracker from the application, and onResume
 * relies on it already being set.
 */
package com.garverex.kewe.fragment.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;

public class ChatSettingsFragment extends PreferenceFragment {

    private static final String TRACKING_NAME = "Settings - Chat";

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_chat);

        // The cast requires the hosting application to be KeweApplication.
        KeweApplication application = (KeweApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is set before the hit is sent so the hit carries it, and returning to
        // this screen sends another.
        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
