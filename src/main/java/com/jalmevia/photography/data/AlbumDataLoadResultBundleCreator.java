/*
 * Lets Android rebuild AlbumDataLoadResultBundle objects, and arrays of them, from a Parcel.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumDataLoadResultBundleCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new AlbumDataLoadResultBundle(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new AlbumDataLoadResultBundle[size];
	}
	
}
