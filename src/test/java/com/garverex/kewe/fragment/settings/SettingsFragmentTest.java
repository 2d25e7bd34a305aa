/*
 * Drives the settings screen end to end against the test server. Each test signs up a fresh user,
 * opens the settings activity, then acts on a preference or the logout button the way a user
 * would. It checks both the on-screen state and what the server reports afterwards. The server
 * side is polled with waitFor instead of being read right after a click.
 */
package com.garverex.kewe.fragment.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.SwitchPreference;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.activity.WelcomeActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ProfileSettings;

import org.junit.Test;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen opened from the home screen: values read from and written to the server; logout. */
public class SettingsFragmentTest extends StartTestBase {

    /**
     * Returns the activity's fragment cast to SettingsFragment; every preference lookup by key
     * below goes through it.
     */
    private static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragment();
    }

    @Test
    public void aroundMeAndPrivacyAreReadFromAndWrittenToTheServer() throws Exception {
        signUp("settings");
        SettingsActivity settings = settings();
        ListPreference aroundMe = (ListPreference) fragment(settings).findPreference("around_me_timeout");
        // Waits until "24" has reached the local preference store before reading the list, so its
        // value is checked only after that.
        waitFor(() -> "24".equals(app().getComponent().getAuthHelper().getStringPreference("around_me_timeout")));
        assertEquals("24", aroundMe.getValue());

        clickPreference(settings, "around_me_timeout");
        // Chooses index 3, the fourth entry, which the server must then report as "168"; the check
        // polls GET settings rather than trusting the local value.
        chooseInDialog(3);
        waitFor(() -> "168".equals(StartTestBase.<ProfileSettings>call(cb -> api().getSettings(cb)).aroundMeTimeout));

        // Going private asks first; going public again is sent at once.
        SwitchPreference privacy = (SwitchPreference) fragment(settings).findPreference("private_profile");
        // The switch stays off after the click until the dialog's positive button is pressed; only
        // then does it turn on and the change reach the server.
        clickPreference(settings, "private_profile");
        assertFalse(privacy.isChecked());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(privacy.isChecked());
        waitFor(() -> User.Privacy.PRIVATE.equals(StartTestBase.<User>call(cb -> api().getUserProfile(cb)).privacy));
        // Turning it back off shows no dialog, so the switch is already off on the next line.
        clickPreference(settings, "private_profile");
        assertFalse(privacy.isChecked());
        waitFor(() -> !User.Privacy.PRIVATE.equals(StartTestBase.<User>call(cb -> api().getUserProfile(cb)).privacy));
    }

    @Test
    public void logoutEndsTheSessionOnBothSidesAndGoesBackToTheStart() throws Exception {
        User me = signUp("logout");
        SettingsActivity settings = settings();
        settings.getSupportActionBar().getCustomView().findViewById(R.id.item_logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent start = shadowOf(settings).peekNextStartedActivity();
        // Masks the Intent's flags so that any others are ignored; both NEW_TASK and CLEAR_TASK
        // must be set for the equality to hold.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        AuthHelper auth = app().getComponent().getAuthHelper();
        assertFalse(auth.isLoggedIn());
        // MainActivity is started first and finishes itself at once, and WelcomeActivity is the
        // screen it starts.
        MainActivity main = nextScreen(settings, MainActivity.class);
        assertTrue(main.isFinishing());
        nextScreen(main, WelcomeActivity.class);

        // POST /logout ended the server's session too: the old token is refused.
        auth.login(me);
        // The old user is logged in again locally so the call carries the old token; only a 401
        // from the server shows the session was ended there.
        try {
            StartTestBase.<User>call(cb -> api().getUserProfile(cb));
            fail("the old session still works");
        } catch (RetrofitError e) {
            assertEquals(401, e.getResponse().getStatus());
        }
    }
}
