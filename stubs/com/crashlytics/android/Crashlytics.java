// Stand-in for Crashlytics (com.crashlytics.android, served by no registry): a Fabric kit that
// sends no crash reports.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public final CrashlyticsCore core = new CrashlyticsCore();

    /** Null until Fabric.with has started a Crashlytics kit. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void setString(String key, String value) {
        getInstance().core.setString(key, value);
    }
}
