package com.google.android.gms.common;

/**
 * Plain stand-in for Play services' ConnectionResult: the result code for "available".
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
