/*
 * Rebuilds LocalPhoto objects from a Parcel through LocalPhoto's Parcel constructor and allocates
 * LocalPhoto arrays of the requested size.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalPhotoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LocalPhoto(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocalPhoto[size];
    }
}
