/*
 * Rebuilds a SparseBooleanArrayParcelable from a Parcel in the layout its writeToParcel produces.
 */
package com.jalmevia.photography.component;

import android.os.Parcel;
import android.os.Parcelable;

final class SparseBooleanArrayParcelableCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel source) {
		SparseBooleanArrayParcelable sba = new SparseBooleanArrayParcelable();
		int count = source.readInt();
		// readIntArray and readBooleanArray fill arrays of the given size, so the count read first
		// sets their length, and the read order must match the writer.
		int[] key = new int[count];
		boolean[] value = new boolean[count];
		source.readIntArray(key);
		source.readBooleanArray(value);
		for (int i = 0; i < count; i++) {
			sba.put(key[i], value[i]);
		}
		return sba;
	}
    @Override
	public final Object[] newArray(int size) {
		// Lets the platform create typed arrays of this class when unparcelling.
		return new SparseBooleanArrayParcelable[size];
	}
}
