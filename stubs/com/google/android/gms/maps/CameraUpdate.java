package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Plain stand-in for the maps SDK's CameraUpdate: the camera position to move to.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
