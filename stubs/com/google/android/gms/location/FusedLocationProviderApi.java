// Stand-in for play-services-location's FusedLocationProviderApi (see LocationServices): reads and
// listens through the location client of the GoogleApiClient that LocationServices.API was added to.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /** The device's last known fix, or null when it has none. */
    public Location getLastLocation(GoogleApiClient client) {
        return client.getClient(LocationServices.KEY).lastLocation();
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        client.getClient(LocationServices.KEY).requestUpdates(request, listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        client.getClient(LocationServices.KEY).removeUpdates(listener);
    }
}
