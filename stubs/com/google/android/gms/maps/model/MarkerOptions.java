/*
 * Keeps only position and icon; the maps SDK's MarkerOptions has many more options.
 */
package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the maps SDK's MarkerOptions.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
