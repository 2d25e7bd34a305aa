// Stand-in for play-services-maps' Projection: what part of the world a camera shows on a view of a
// given size, in Web Mercator, where the whole world is 256 * 2^zoom dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion mVisibleRegion;

    Projection(LatLng target, float zoom, float widthDp, float heightDp) {
        double world = 256.0 * Math.pow(2.0, zoom);
        double x = (target.longitude + 180.0) / 360.0 * world;
        double y = (0.5 - Math.log(Math.tan(Math.PI / 4.0 + Math.toRadians(target.latitude) / 2.0)) / (2.0 * Math.PI)) * world;
        LatLng southwest = new LatLng(latitude(y + heightDp / 2.0, world), (x - widthDp / 2.0) / world * 360.0 - 180.0);
        LatLng northeast = new LatLng(latitude(y - heightDp / 2.0, world), (x + widthDp / 2.0) / world * 360.0 - 180.0);
        mVisibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }

    private static double latitude(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / world))));
    }
}
