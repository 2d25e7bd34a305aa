// Stand-in for play-services-maps' GoogleMap: keeps its markers, camera and settings, and draws
// nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mNextMarkerId;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2f;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(View view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
    }

    /** Measured on the map view as it is now laid out. */
    public Projection getProjection() {
        float density = mView.getResources().getDisplayMetrics().density;
        return new Projection(mTarget, mZoom, mView.getWidth() / density, mView.getHeight() / density);
    }

    /** Removes every marker; ids of later markers still count on. */
    public void clear() {
        mMarkers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }
}
