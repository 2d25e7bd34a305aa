// Stand-in for play-services-analytics' GoogleAnalytics (the served play-services-analytics AAR holds
// only its services; GoogleAnalytics and Tracker are in play-services-analytics-impl, which no
// registry here serves): makes trackers, which record nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** The tracker's configuration resource is not read, since nothing is recorded. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
