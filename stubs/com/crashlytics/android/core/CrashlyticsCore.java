// Stand-in for CrashlyticsCore (com.crashlytics.android.core, served by no registry): no crash
// reports are sent from here, so the user and keys meant for them are dropped.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public void setUserIdentifier(String identifier) {
    }

    public void setUserName(String name) {
    }

    public void setString(String key, String value) {
    }
}
