/*
 * Shows nearby users as avatar markers on a map hosted in a MapView. View setup starts two
 * separate paths: the asynchronous map load in onMapReady, and the fused last-location lookup,
 * which runs after a permission check or grant. Both paths end in updateMapView and lookaround.
 * Those calls do nothing until both mMap and mCurrentLocation are set, so whichever path finishes
 * second centres the camera and starts the lookup. The result goes into mNearbyUsers; showMarkers
 * then loads avatars on an IO thread into the shared mAvatars cache and redraws one marker per
 * user on the main thread. Every lifecycle callback is forwarded to the MapView, which requires
 * them.
 */
package com.garverex.kewe.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.StrokeCircleTransform;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.ProgressView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Look for who's around you and display them on a map view.
 */
public class NearbyFragment extends BaseFragment {

    /**
     * Name returned by getTrackingName.
     */
    private static final String TRACKING_NAME = "Nearby";

    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult to recognise the
     * location permission answer.
     */
    private static final int REQUEST_CODE_LOCATION = 30;

    @BindView(R.id.map)
    MapView mMapView;

    @BindView(R.id.progress)
    ProgressView mProgress;

    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    Picasso mPicasso;

    /**
     * Latest lookaround result; it is replaced on each successful lookup and read by showMarkers.
     */
    private List<User> mNearbyUsers;

    private GoogleMap mMap;
    private FusedLocationProviderClient mLocationProviderClient;
    /**
     * Last known device location; it stays null until the fused client answers, or for good if the
     * device has none, and while null it blocks both updateMapView and lookaround.
     */
    private Location mCurrentLocation;

    /**
     * Avatar cache filled on an IO thread by fetchAvatars and read by addUserToMap; the shown code
     * never removes entries, so a cached user is not downloaded again on later lookups. Lookups
     * depend on User's equals and hashCode.
     */
    private HashMap<User, Bitmap> mAvatars = new HashMap<>();
    /**
     * Resolves a marker id back to its user for the marker click handler; entries are added in
     * addUserToMap.
     */
    private HashMap<String, User> mMarkers = new HashMap<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The MapView's own state is saved under its own key in onSaveInstanceState; on first
        // creation null is passed to MapView.onCreate.
        Bundle savedState = null;
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("mapViewSaveState");
        }
        mMapView.onCreate(savedState);

        // Initialises the Maps SDK so that CameraUpdateFactory and BitmapDescriptorFactory can be
        // used when the camera moves and markers are built.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mMap = map;

                // setMyLocationEnabled needs the fine location permission; if the permission is
                // granted later, onRequestPermissionsResult enables the layer instead.
                if (Utils.checkPermission(getContext(), ACCESS_FINE_LOCATION)) {
                    // Show the current location on the map.
                    mMap.setMyLocationEnabled(true);
                }

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click, so the map's default info window and
                        // camera move do not happen and only the profile screen opens.
                        User user = mMarkers.get(marker.getId());
                        startUserProfileActivity(user.userId, user.username);
                        return true;
                    }
                });

                // Covers the case where the location arrived before the map; both calls return
                // early if it has not arrived yet.
                updateMapView();
                lookaround();
            }
        });

        // ...and request the last known location.
        initLocationProviderClient();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewSaveState = new Bundle(outState);
        mMapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Check permission and request the last known location.
     */
    private void initLocationProviderClient() {
        // The client is created before the permission check so that requestLastLocation can use it
        // after a later grant.
        mLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        if (Utils.checkPermission(getContext(), ACCESS_FINE_LOCATION)) {
            requestLastLocation();
        } else {
            // The answer arrives in onRequestPermissionsResult with REQUEST_CODE_LOCATION.
            requestPermissions(new String[] { ACCESS_FINE_LOCATION }, REQUEST_CODE_LOCATION);
        }
    }

    /**
     * Reached only after the permission check in initLocationProviderClient or a grant in
     * onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        // Hidden again in the location, lookup and marker callbacks.
        mProgress.setVisibility(View.VISIBLE);

        // The success listener can receive null when no last location exists; setCurrentLocation
        // handles that case.
        mLocationProviderClient.getLastLocation()
                .addOnSuccessListener(location -> setCurrentLocation(location))
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    mProgress.setVisibility(View.GONE);
                });
    }

    private void setCurrentLocation(Location location) {
        mCurrentLocation = location;
        // A null location means no lookup will run, so the spinner is hidden here. Otherwise it
        // stays visible until markers are drawn or a call fails.
        if (location == null) mProgress.setVisibility(View.GONE);
        updateMapView();
        lookaround();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one granted result for this request code goes on; on denial nothing more happens,
        // so there is no location and no lookup.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The map may not be ready yet; in that case onMapReady enables the layer itself,
            // because the permission is now held.
            if (mMap != null) mMap.setMyLocationEnabled(true);
            requestLastLocation();
        }
    }

    /**
     * Focus the current user's location on the map.
     */
    private void updateMapView() {
        if (mMap != null && mCurrentLocation != null) {
            // The zoom level is fixed at 12.8, and moveCamera jumps there without animation.
            final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 12.8f
            );
            mMap.moveCamera(update);
        }
    }

    /**
     * Ask the API for other users around the current location.
     */
    private void lookaround() {
        // No location or no map means no lookup and no markers; onMapReady calls this again.
        if (mCurrentLocation == null || mMap == null) return;

        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

        Location loc1 = new Location("");
        loc1.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
        loc1.setLongitude(visibleRegion.latLngBounds.southwest.longitude);

        Location loc2 = new Location("");
        loc2.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
        loc2.setLongitude(visibleRegion.latLngBounds.getCenter().longitude);

        // The query is centred on the device location, with 30 as the third argument. The request
        // runs on the IO scheduler and the result is delivered on the main thread; the
        // subscription is handed to registerSubscription.
        registerSubscription(mApi.lookaround(mCurrentLocation.getLatitude(),
                mCurrentLocation.getLongitude(), 30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mNearbyUsers -> {

                    // The lambda parameter shadows the field, so this. is needed to store the
                    // result.
                    this.mNearbyUsers = mNearbyUsers;
                    showMarkers();
                }, e -> {
                    e.printStackTrace();
                    mProgress.setVisibility(View.GONE);
                }));
    }

    /**
     * Downloads avatars one after another with Picasso's blocking get(), which must not run on the
     * main thread, so callers subscribe on Schedulers.io().
     */
    private Observable<HashMap<User, Bitmap>> fetchAvatars(Context context, List<User> users) {
        return Observable.create(subcriber -> {
           Resources r = context.getResources();
           for (User user : users) {
               // Users already in the cache are skipped, so repeated lookups fetch only new users.
               if (!mAvatars.containsKey(user)) {
                   try {
                       Bitmap b = mPicasso.load(user.getAvatarUrl())
                               .resizeDimen(R.dimen.feed_avatar_size, R.dimen.feed_avatar_size)
                               .transform(new StrokeCircleTransform(context))
                               .placeholder(user.getDefaultAvatar(r)).get();

                       mAvatars.put(user, b);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
           }

           // Emits the whole cache, not just this call's users; showMarkers ignores the emitted
           // value and reads mAvatars through addUserToMap.
           subcriber.onNext(mAvatars);
           subcriber.onCompleted();
        });
    }

    private void showMarkers() {
        registerSubscription(fetchAvatars(getContext(), mNearbyUsers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(avatars -> {

                    mProgress.setVisibility(View.GONE);
                    // Old markers are cleared before redrawing so that repeated lookups don't
                    // stack duplicates.
                    mMap.clear();

                    if (mNearbyUsers != null) {
                        for (User user : mNearbyUsers) {
                            addUserToMap(user);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    mProgress.setVisibility(View.GONE);
                }));
    }

    private void addUserToMap(User user) {
        final MarkerOptions mo = new MarkerOptions();
        mo.position(new LatLng(user.latitude, user.longitude));
        // The distance is rounded half up, so 3.6 shows as "(4 km)" and 3.4 as "(3 km)".
        mo.title(user.name + " (" + Math.round(user.distance) + " km)");

        Bitmap b = mAvatars.get(user);
        // Without a cached avatar the marker keeps the map's default pin icon.
        if (b != null) {
            mo.icon(BitmapDescriptorFactory.fromBitmap(b));
        }
        final Marker marker = mMap.addMarker(mo);
        // The marker id is the key that the marker click handler in onMapReady looks up.
        mMarkers.put(marker.getId(), user);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
