// Stand-in for Twitter Kit's TwitterCore (served by no registry): a sign-in service, started as a
// Fabric kit, that has no session until one is given to its session manager.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    private final TwitterAuthConfig mAuthConfig;
    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<>();

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    /** Null until Fabric.with has started a TwitterCore kit. */
    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    public void logOut() {
        mSessionManager.clearActiveSession();
    }
}
