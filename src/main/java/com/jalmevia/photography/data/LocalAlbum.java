/*
 * Holds one bucket's summary: URI, bucket name and id, item count, modification time and a hidden
 * flag. Albums sort newest first by modification time and compare equal by bucket id alone. They
 * travel through a Parcel carrying URI, names, count, time and hidden flag in a fixed order.
 */
package com.jalmevia.photography.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmevia.photography.loader.LoadCallback;

import java.text.SimpleDateFormat;

public class LocalAlbum implements Parcelable, LoadCallback, Comparable {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    private String volumeName;

    private String path;
    private String bucketName;
    private String bucketId;
    private int count;
    private long dateModified;
    private Uri uri;

    private boolean hidden;

    public static Parcelable.Creator CREATOR = new LocalAlbumCreator();

    /**
     * Orders by descending dateModified: with this album at 100 and the other at 200 it returns 1,
     * placing this after the newer album.
     */
    @Override
    public int compareTo(Object another) {
        LocalAlbum other = (LocalAlbum) another;
        if (other.dateModified > dateModified)
            return 1;
        else if (other.dateModified < dateModified)
            return -1;
        else
            return 0;
    }

    public LocalAlbum(Uri uri, String name, String bucketID, String volume,
                      long time, int counts) {
        this.uri = uri;
        bucketName = name;
        bucketId = bucketID;
        count = counts;
        dateModified = time;
        volumeName = volume;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; volume name and path are not in
     * the parcel and stay null.
     */
    LocalAlbum(Parcel in) {
        uri = in.readParcelable(null);
        bucketName = in.readString();
        bucketId = in.readString();
        count = in.readInt();
        dateModified = in.readLong();
        hidden = in.readInt() == 1;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final Uri getUri() {
        return uri;
    }

    public final String getBucketId() {
        return bucketId;
    }

    public final String getBucketName() {
        return bucketName;
    }

    public final String getTitle() {
        return bucketName;
    }

    public final String getVolumeName() {
        return volumeName;
    }

    public final int getCount() {
        return count;
    }

    public final long getDateModified() {
        return dateModified;
    }

    /**
     * Static and returns true, so the validity check in the hide tasks skips no album.
     */
    public static boolean isValid() {
        return true;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object o) {
        // Only bucket ids are compared, so two albums with the same id but different names or
        // counts are equal.
        if (o instanceof LocalAlbum) {
            final LocalAlbum other = (LocalAlbum) o;
            return other.bucketId.equals(bucketId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal albums share a bucket id, so they share this hash.
        return bucketId != null ? bucketId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(bucketName);
        dest.writeString(bucketId);

        dest.writeInt(count);
        dest.writeLong(dateModified);
        // The boolean is stored as an int, 1 for hidden, and the constructor maps only 1 back to
        // true.
        dest.writeInt(hidden ? 1 : 0);
    }
}
