/*
 * Checks that the notification choices made in Settings > Notifications reach the server once Back
 * leaves the screen. Likes and follow requests each get the second option of their dialog;
 * comments are left alone and must still read "on".
 */
package com.garverex.kewe.fragment.settings;

import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.NotificationsSettingsActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.data.response.ProfileSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings > Notifications: the choices go to the server when the screen is left. */
public class NotificationsSettingsFragmentTest extends StartTestBase {

    @Test
    public void theChoicesAreWrittenToTheServerOnBack() throws Exception {
        signUp("pushes");
        SettingsActivity settings = settings();
        clickPreference(settings, "notifications");
        NotificationsSettingsActivity notifications = nextScreen(settings, NotificationsSettingsActivity.class);

        clickPreference(notifications, "notifications_likes");
        // Index 1 is the dialog's second option, which the later checks read back from the server
        // as "off".
        chooseInDialog(1);
        clickPreference(notifications, "notifications_requests");
        chooseInDialog(1);
        notifications.onBackPressed();
        assertTrue(notifications.isFinishing());

        // Polled because the save starts only on leaving the screen, so the first fetch may still
        // show the old value.
        waitFor(() -> "off".equals(StartTestBase.<ProfileSettings>call(cb -> api().getSettings(cb)).likesNotification));
        ProfileSettings saved = call(cb -> api().getSettings(cb));
        assertEquals("off", saved.followRequestsNotification);
        assertEquals("on", saved.commentsNotification);
    }
}
