package com.google.android.gms.maps;

import android.content.Context;

/**
 * Plain stand-in for the maps SDK's MapsInitializer: nothing to set up.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
