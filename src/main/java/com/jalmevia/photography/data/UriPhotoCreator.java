/*
 * Parcelable creator that rebuilds UriPhoto objects from a Parcel through the UriPhoto(Parcel)
 * constructor and allocates typed UriPhoto arrays.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

final class UriPhotoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new UriPhoto(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UriPhoto[size];
    }

}
