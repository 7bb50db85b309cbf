package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the maps SDK's BitmapDescriptor: the marker icon (nothing is drawn).
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
