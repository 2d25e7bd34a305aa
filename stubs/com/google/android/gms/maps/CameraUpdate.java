// Stand-in for play-services-maps' CameraUpdate (pre-AndroidX play-services-maps is served by no
// registry): where to point the camera and how far to zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
