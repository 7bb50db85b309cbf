package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the maps SDK's LatLng.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
