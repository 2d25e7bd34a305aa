package com.garverex.kewe.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garverex.kewe.data.entity.User;

import java.util.concurrent.TimeUnit;

/**
 * The signed-in session and the app preferences.
 * <p>
 * The session (user data and access token) lives in its own preferences file, which stands for
 * the account and is dropped on logout. Preferences live in the default SharedPreferences, where
 * the preference screens write them. Nothing is cached here: several instances exist at once, so
 * every call reads storage.
 */
public class AuthHelper {

    private static final String ACCOUNT_PREFS = "account";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CHAT_ARCHIVE_LOADED = "chat_archive_loaded";
    private static final String KEY_ELIGIBLE_INDICATOR_HIDDEN = "eligible_indicator_hidden";
    private static final String KEY_TWITTER_SHARE_CAPTION_ID = "twitter_share_caption_id";
    // The default message and the five numbered captions take turns.
    private static final int TWITTER_SHARE_CAPTION_COUNT = 6;

    private final Context mContext;

    public AuthHelper(Context context) {
        mContext = context;
    }

    private SharedPreferences getAccount() {
        return mContext.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public boolean isLoggedIn() {
        return getEncryptedAccessToken() != null;
    }

    /**
     * Starts a session for the user the server returned: stores every field that is read later
     * and marks the chat archive as not yet loaded for this account.
     */
    public void login(User user) {
        getAccount().edit()
                .clear()
                .putString("user_id", user.userId)
                .putString("username", user.username)
                .putString("name", user.name)
                .putString("avatar", user.avatar)
                .putString("email", user.email)
                .putString("about", user.aboutMe)
                .putString("jabber_username", user.jabberUsername)
                .putString("jabber_password", user.jabberPassword)
                .putString(KEY_ACCESS_TOKEN, user.accessToken)
                .putString("fb_id", user.facebookId)
                .putString("tw_id", user.twitterId)
                .putString("comment_bubble_color", user.bubbleColor)
                .putString("pro_background_image_url", user.proBackgroundImageUrl)
                .apply();

        getPreferences().edit()
                .putString("usertype", user.usertype)
                .putBoolean("pro_member", user.isProMember)
                .putBoolean("pro_subscriber", user.isProSubscriber)
                .putBoolean("pro_eligible", user.isProEligible)
                .putBoolean("has_custom_pro_background_image", user.hasCustomProBackgroundImage)
                .putString("pro_paypal_email", user.paypalEmail)
                .putString("subscription_platform",
                        user.subscriptionInfo != null ? user.subscriptionInfo.platform : null)
                .putBoolean("private_profile", User.Privacy.PRIVATE.equals(user.privacy))
                .putBoolean(KEY_CHAT_ARCHIVE_LOADED, false)
                .apply();
    }

    /**
     * Ends the session and then runs the callback on the main thread with a future that reports
     * success, as AccountManager does when it removes an account.
     */
    public void logout(final AccountManagerCallback<Boolean> callback) {
        final boolean removed = getAccount().edit().clear().commit();
        getPreferences().edit().remove(KEY_CHAT_ARCHIVE_LOADED).apply();

        final AccountManagerFuture<Boolean> future = new AccountManagerFuture<Boolean>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public Boolean getResult() {
                return removed;
            }

            @Override
            public Boolean getResult(long timeout, TimeUnit unit) {
                return removed;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.run(future);
            }
        });
    }

    /**
     * Starts the app again from its launcher screen, which sends a signed-out user to sign in. With
     * clearTask the screens behind it are closed.
     */
    public void startLoginActivity(Activity activity, boolean clearTask) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        (activity != null ? activity : mContext).startActivity(intent);
    }

    /**
     * Returns the stored value, or null when it is not set.
     */
    public String getUserData(String key) {
        return getAccount().getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void setUserData(String key, String value) {
        getAccount().edit().putString(key, value).apply();
    }

    /**
     * The signed-in user as stored at login, or null when nobody is signed in.
     */
    public User getUserData() {
        if (!isLoggedIn()) {
            return null;
        }
        User user = new User(getUserData("user_id"));
        user.username = getUserData("username");
        user.name = getUserData("name");
        user.avatar = getUserData("avatar");
        user.email = getUserData("email");
        user.aboutMe = getUserData("about");
        user.jabberUsername = getUserData("jabber_username");
        user.jabberPassword = getUserData("jabber_password");
        user.accessToken = getUserData(KEY_ACCESS_TOKEN);
        user.facebookId = getUserData("fb_id");
        user.twitterId = getUserData("tw_id");
        user.bubbleColor = getUserData("comment_bubble_color");
        user.proBackgroundImageUrl = getUserData("pro_background_image_url");
        user.usertype = getStringPreference("usertype");
        user.isProMember = getBooleanPreference("pro_member");
        user.isProSubscriber = getBooleanPreference("pro_subscriber");
        user.isProEligible = getBooleanPreference("pro_eligible");
        user.hasCustomProBackgroundImage = getBooleanPreference("has_custom_pro_background_image");
        user.paypalEmail = getStringPreference("pro_paypal_email");
        user.privacy = getBooleanPreference("private_profile") ? User.Privacy.PRIVATE : User.Privacy.PUBLIC;
        user.me = true;
        return user;
    }

    public String getEncryptedAccessToken() {
        return getUserData(KEY_ACCESS_TOKEN);
    }

    public boolean getBooleanPreference(String key) {
        return getBooleanPreference(key, false);
    }

    public boolean getBooleanPreference(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public String getStringPreference(String key) {
        return getStringPreference(key, null);
    }

    public String getStringPreference(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int getIntPreference(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setPreference(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void setPreference(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void setPreference(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * True when the installed version ("app_version") is newer than the last one whose What's
     * New was seen ("last_version").
     */
    public boolean shouldShowWhatsNew() {
        return getIntPreference("last_version", 0) < getIntPreference("app_version", 0);
    }

    public void hideWhatsNew() {
        setPreference("last_version", getIntPreference("app_version", 0));
    }

    public boolean shouldShowEligibleIndicator() {
        return getBooleanPreference("pro_eligible") && !getBooleanPreference(KEY_ELIGIBLE_INDICATOR_HIDDEN);
    }

    public void hideEligibleIndicator() {
        setPreference(KEY_ELIGIBLE_INDICATOR_HIDDEN, true);
    }

    public int getTwitterShareCaptionId() {
        return getIntPreference(KEY_TWITTER_SHARE_CAPTION_ID, 0);
    }

    public void incrementTwitterShareCaptionId() {
        setPreference(KEY_TWITTER_SHARE_CAPTION_ID, (getTwitterShareCaptionId() + 1) % TWITTER_SHARE_CAPTION_COUNT);
    }

    public boolean isChatArchiveLoaded() {
        return getBooleanPreference(KEY_CHAT_ARCHIVE_LOADED);
    }

    public void setChatArchiveLoaded() {
        setPreference(KEY_CHAT_ARCHIVE_LOADED, true);
    }
}
