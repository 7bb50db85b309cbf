/*
 * Rebuilds LocalAlbum objects from a Parcel through LocalAlbum's Parcel constructor and allocates
 * LocalAlbum arrays of the requested size.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalAlbumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LocalAlbum(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocalAlbum[size];
    }
}
