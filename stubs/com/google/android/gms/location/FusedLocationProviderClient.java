// Stand-in for play-services-location's FusedLocationProviderClient (see LocationServices): its task
// succeeds with the device's last known fix, or with null when it has none.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final LocationServices.DeviceClient mClient;

    FusedLocationProviderClient(LocationServices.DeviceClient client) {
        mClient = client;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(mClient.lastLocation());
    }
}
