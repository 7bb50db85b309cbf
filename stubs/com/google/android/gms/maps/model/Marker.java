package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the maps SDK's Marker: a marker kept by the GoogleMap stand-in.
 */
public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
