// Stand-in for play-services-maps' MapsInitializer: there is nothing to load, so it reports success
// (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
