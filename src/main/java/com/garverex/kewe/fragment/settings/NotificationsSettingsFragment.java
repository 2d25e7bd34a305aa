/*
 * Shows the push-notification preference screen and sends the chosen values to the server when the
 * user leaves it. onCreate injects dependencies through the application component, loads the
 * preference layout and gets the analytics tracker. onResume reports a screen view each time the
 * screen comes up. onBackPressed builds a UserDetails with six notification settings and uploads
 * it with no avatar, and only a failure is shown to the user.
 */
package com.garverex.kewe.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationsSettingsFragment extends PreferenceFragment {

    private static final String TRACKING_NAME = "Settings - Push notifications";

    private Tracker mTracker;

    @Inject @Named("new") ApiService mApi;
    @Inject Context mContext;
    @Inject AuthHelper mAuthHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends PreferenceFragment rather than BaseFragment, so it reaches the
        // application's component directly to inject itself.
        KeweApplication app = (KeweApplication) getActivity().getApplication();
        app.getComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_notifications);
        mTracker = app.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Always returns true once the upload has been started. The request runs asynchronously, and
     * its outcome does not change the return value.
     */
    public boolean onBackPressed() {
        updateSettings();
        return true;
    }

    private void updateSettings() {
        UserDetails userDetails = new UserDetails();
        // Each setting is read from stored preferences, and the localized on value is the default
        // for a key that was never set.
        String on = getString(R.string.settings_notification_value_on);
        userDetails.likes_notification = mAuthHelper.getStringPreference(
                "notifications_likes",
                on
        );
        userDetails.comments_notification = mAuthHelper.getStringPreference(
                "notifications_comments",
                on
        );
        userDetails.rekes_notification = mAuthHelper.getStringPreference(
                "notifications_rekes",
                on
        );
        userDetails.connections_notification = mAuthHelper.getStringPreference(
                "notifications_new_connections",
                on
        );
        userDetails.followers_notification = mAuthHelper.getStringPreference(
                "notifications_followers",
                on
        );
        userDetails.follow_requests_notification = mAuthHelper.getStringPreference(
                "notifications_requests",
                on
        );
        // The null argument means no avatar file is sent with these settings.
        mApi.updateProfile(userDetails, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged and toasted; the local preferences keep the user's
                // choices.
                error.printStackTrace();
                Toast.makeText(mContext, "Notifications update failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
