package com.google.android.gms.maps;

/**
 * Plain stand-in for the maps SDK's UiSettings: a() and b() are two setters whose constant
 * argument was stripped; there is no map UI to set.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void a() {
    }

    public void b() {
    }
}
