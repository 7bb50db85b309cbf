/*
 * Carries two album lists, all albums and the unhidden subset, across a Parcel. writeToParcel
 * turns each list into a Parcelable array, all albums first and then the unhidden ones. The Parcel
 * constructor reads them back in that same order and casts every element to LocalAlbum.
 */
package com.jalmevia.photography.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class AlbumDataLoadResultBundle implements Parcelable, Cloneable {
    private ArrayList allAlbums;
    private ArrayList unhiddenAlbums;

    public static final Parcelable.Creator CREATOR = new AlbumDataLoadResultBundleCreator();

    public AlbumDataLoadResultBundle(ArrayList all, ArrayList unhidden) {
        allAlbums = all;
        unhiddenAlbums = unhidden;
    }

    public AlbumDataLoadResultBundle(Parcel in) {
        // The LocalAlbum class loader lets the parcel find the LocalAlbum creator, and any element
        // that is not a LocalAlbum fails the cast below.
        Parcelable[] parcelables = in.readParcelableArray(LocalAlbum.class.getClassLoader());
        allAlbums = new ArrayList(parcelables.length);

        for (Parcelable p : parcelables) {
            allAlbums.add((LocalAlbum) p);
        }

        parcelables = in.readParcelableArray(LocalAlbum.class.getClassLoader());
        unhiddenAlbums = new ArrayList(parcelables.length);
        for (Parcelable p : parcelables) {
            unhiddenAlbums.add((LocalAlbum) p);
        }
    }

    public final ArrayList getAllAlbums() {
        return allAlbums;
    }

    public final ArrayList getUnhiddenAlbums() {
        return unhiddenAlbums;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exceptions raised while writing are printed and kept from the caller.
        try {
            Parcelable[] p = new Parcelable[allAlbums.size()];
            allAlbums.toArray(p);
            dest.writeParcelableArray(p, flags);

            p = new Parcelable[unhiddenAlbums.size()];
            unhiddenAlbums.toArray(p);
            dest.writeParcelableArray(p, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null list prints as "null" in place of a size, e.g. "all data size 3, unhidden data
        // size null".
        sb.append("all data size " + (allAlbums != null ? allAlbums.size() : "null"));
        sb.append(", unhidden data size " + (unhiddenAlbums != null ? unhiddenAlbums.size() : "null"));

        return sb.toString();
    }

}
