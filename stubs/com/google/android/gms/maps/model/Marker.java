// Stand-in for play-services-maps' Marker: a marker added to a map, known by its id.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String mId;
    private final MarkerOptions mOptions;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }
}
