// Stand-in for play-services-location's LocationServices (the library needs Google Play services on
// the device, which this host lacks; its dependency is dropped from the pom so that these classes
// take its place, while play-services-base and -auth stay). LocationServices.API gives the app's
// GoogleApiClient a location client that connects at once; the fused answers come from the
// device's own android.location.LocationManager: its last known fix and its updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocationServices {
    static final Api.ClientKey<DeviceClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<DeviceClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DeviceClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new DeviceClient(context, looper, callbacks);
                }
            }, KEY);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(new DeviceClient(context, Looper.getMainLooper(), null));
    }

    /** The location client: the device's LocationManager, and the app's listeners it forwards to. */
    static class DeviceClient implements Api.Client {
        private final LocationManager mManager;
        private final Looper mLooper;
        private final GoogleApiClient.ConnectionCallbacks mCallbacks;
        private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();
        private boolean mConnected;

        DeviceClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            mLooper = looper;
            mCallbacks = callbacks;
        }

        /** The newest of the enabled providers' last known fixes, or null when the device has none. */
        @SuppressWarnings("MissingPermission")
        Location lastLocation() {
            Location newest = null;
            for (String provider : mManager.getProviders(true)) {
                Location fix = mManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        }

        /** High accuracy asks the GPS, any other priority the network provider; the fixes come on this thread's looper. */
        @SuppressWarnings("MissingPermission")
        void requestUpdates(LocationRequest request, LocationListener listener) {
            removeUpdates(listener);
            android.location.LocationListener forward = listener::onLocationChanged;
            mListeners.put(listener, forward);
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            mManager.requestLocationUpdates(provider, 0, 0, forward, Looper.myLooper());
        }

        void removeUpdates(LocationListener listener) {
            android.location.LocationListener forward = mListeners.remove(listener);
            if (forward != null) {
                mManager.removeUpdates(forward);
            }
        }

        /**
         * Nothing to bind: the success is reported at once on the GoogleApiClient's looper, as its callbacks must be;
         * the GoogleApiClient then asks for the service, and the client is connected.
         */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            mConnected = true;
            new Handler(mLooper).post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect() {
            for (android.location.LocationListener forward : mListeners.values()) {
                mManager.removeUpdates(forward);
            }
            mListeners.clear();
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            new Handler(mLooper).post(() -> mCallbacks.onConnected(null));
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public android.content.Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
