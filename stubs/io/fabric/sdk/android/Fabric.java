// Stand-in for Fabric (io.fabric.sdk.android, served by no registry): keeps the kits it was started
// with and hands them out by class. Each call to with() replaces the kits of the last one.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sSingleton;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        sSingleton = new Fabric(kits);
        return sSingleton;
    }

    /** Returns null when Fabric was not started, or not with a kit of that class. */
    public static synchronized <T extends Kit> T getKit(Class<T> cls) {
        if (sSingleton != null) {
            for (Kit kit : sSingleton.mKits) {
                if (cls.isInstance(kit)) {
                    return cls.cast(kit);
                }
            }
        }
        return null;
    }
}
