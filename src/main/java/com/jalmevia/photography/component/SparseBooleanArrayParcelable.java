/*
 * A SparseBooleanArray that writes itself to a Parcel as a count, then all keys, then all values
 * in index order; SparseBooleanArrayParcelableCreator reads the same layout back.
 */
package com.jalmevia.photography.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {
	public static Parcelable.Creator CREATOR = new SparseBooleanArrayParcelableCreator();
	public SparseBooleanArrayParcelable() {
		super();
	}

	/**
	 * Copies every key-value pair of the source array with put.
	 */
	public SparseBooleanArrayParcelable(SparseBooleanArray sba) {
		super();
		for (int i = 0; i < sba.size(); i++) {
			this.put(sba.keyAt(i), sba.valueAt(i));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int[] key = new int[this.size()];
		boolean[] value = new boolean[this.size()];
		for (int i = 0; i < this.size(); i++) {
			key[i] = this.keyAt(i);
			value[i] = this.valueAt(i);
		}
		// The count goes first so the reader can size its arrays before reading them.
		dest.writeInt(this.size());
		dest.writeIntArray(key);
		dest.writeBooleanArray(value);
	}
}
