/*
 * Rebuilds LocalVideo objects from a Parcel through LocalVideo's Parcel constructor and allocates
 * LocalVideo arrays of the requested size.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LocalVideo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocalVideo[size];
    }
}
