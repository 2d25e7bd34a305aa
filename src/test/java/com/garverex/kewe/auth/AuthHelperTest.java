/*
 * Exercises AuthHelper against the application's default shared preferences. Login stores user
 * fields that a second AuthHelper instance reads back, and logout clears them, reporting through a
 * callback that runs once the main looper is idled. The other tests cover preference reads with
 * caller defaults, the once-per-version what's-new flag, the pro-eligible indicator and the
 * rotating Twitter caption id. JUnit makes a new test instance for each method, and Robolectric
 * gives each test a fresh application, so preferences start empty.
 */
package com.garverex.kewe.auth;

import android.app.Application;
import android.preference.PreferenceManager;

import com.garverex.kewe.data.entity.SubscriptionInfo;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The session and preference rules every screen reads through AuthHelper (no app graph needed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthHelperTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final AuthHelper mAuthHelper = new AuthHelper(mContext);

    /**
     * Every field is set to a non-default value (PRIVATE privacy, "ios" platform, pro member), so
     * each read-back assertion can tell a stored value from a default.
     */
    private static User user() {
        User user = new User("42");
        user.username = "anna";
        user.email = "anna@example.com";
        user.accessToken = "token";
        user.jabberUsername = "anna42";
        user.isProMember = true;
        user.privacy = User.Privacy.PRIVATE;
        user.subscriptionInfo = new SubscriptionInfo();
        user.subscriptionInfo.platform = "ios";
        return user;
    }

    @Test
    public void loginStoresWhatScreensReadLaterAndLogoutEndsTheSession() {
        // Set before login, so the false read on the other instance shows that login resets the
        // archive flag.
        mAuthHelper.setChatArchiveLoaded();
        mAuthHelper.login(user());

        // Another instance (ProFragment, ChatServiceStartReceiver make their own) sees the session.
        AuthHelper other = new AuthHelper(mContext);
        assertTrue(other.isLoggedIn());
        assertEquals("token", other.getEncryptedAccessToken());
        assertEquals("anna@example.com", other.getUserData("email"));
        assertEquals("anna42", other.getUserData("jabber_username"));
        assertTrue(other.getBooleanPreference("pro_member"));
        assertTrue(other.getBooleanPreference("private_profile"));
        assertEquals("ios", other.getStringPreference("subscription_platform"));
        assertFalse("a new login loads the chat archive again", other.isChatArchiveLoaded());
        assertEquals("42", other.getUserData().userId);
        assertTrue(other.getUserData().me);

        AtomicBoolean done = new AtomicBoolean();
        mAuthHelper.logout(future -> done.set(true));
        // The logout callback and the clearing only complete once the main looper's queued work
        // runs, so done is checked after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(done.get());
        // Checked on the other instance, so logout cleared the shared store that every instance
        // reads.
        assertFalse(other.isLoggedIn());
        assertNull(other.getUserData("user_id"));
        assertNull(other.getUserData());
    }

    @Test
    public void preferencesComeFromTheDefaultStoreWithTheCallersDefaults() {
        // An unset key with no caller default reads as false.
        assertFalse(mAuthHelper.getBooleanPreference("story_save"));
        assertTrue(mAuthHelper.getBooleanPreference("chat_sound", true));
        assertEquals("0", mAuthHelper.getStringPreference("chat_bubble_color", "0"));
        // A preference screen writes the default store directly.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("chat_sound", false).commit();
        // The stored false now wins over the caller's default of true, so AuthHelper reads the
        // same default store that preference screens write.
        assertFalse(mAuthHelper.getBooleanPreference("chat_sound", true));
    }

    @Test
    public void whatsNewShowsOnceForEachNewVersion() {
        // With app_version 7 and last_version unset, the versions differ and what's new shows.
        // hideWhatsNew makes them equal, and writing last_version 0 makes them differ again.
        mAuthHelper.setPreference("app_version", 7);
        assertTrue(mAuthHelper.shouldShowWhatsNew());
        mAuthHelper.hideWhatsNew();
        assertFalse(mAuthHelper.shouldShowWhatsNew());
        mAuthHelper.setPreference("last_version", 0);
        assertTrue("resetting the tutorials shows it again", mAuthHelper.shouldShowWhatsNew());
    }

    @Test
    public void eligibleIndicatorShowsUntilTheProScreenIsSeen() {
        // False until pro_eligible is true. hideEligibleIndicator turns it off again even though
        // the flag was set.
        assertFalse(mAuthHelper.shouldShowEligibleIndicator());
        mAuthHelper.setPreference("pro_eligible", true);
        assertTrue(mAuthHelper.shouldShowEligibleIndicator());
        mAuthHelper.hideEligibleIndicator();
        assertFalse(mAuthHelper.shouldShowEligibleIndicator());
    }

    @Test
    public void twitterCaptionsTakeTurns() {
        // The id runs 0 to 5 and the sixth increment wraps it to 0, so seven reads cover one full
        // round plus the wrap.
        for (int expected : new int[]{0, 1, 2, 3, 4, 5, 0}) {
            assertEquals(expected, mAuthHelper.getTwitterShareCaptionId());
            mAuthHelper.incrementTwitterShareCaptionId();
        }
    }
}
