/*
 * Describes one video from the media store, with duration, size and pixel dimensions supplied up
 * front. The constructor parses a WIDTHxHEIGHT string into width and height, and getUri appends
 * the video id to the base URI. Videos sort newest first by date added and travel through a Parcel
 * in a fixed order. rename moves the file on disk while keeping its extension.
 */
package com.jalmevia.photography.data;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmevia.photography.loader.LoadCallback;

import java.io.File;

public class LocalVideo implements Parcelable, LoadCallback, Comparable {
    protected LocalAlbum album;

    protected int videoId;
    protected Uri baseUri;
    protected String bucketId;

    protected String displayName;
    protected String filePath;

    protected String bucketName;

    protected String mimeType;
    protected String title;
    protected String description;

    protected long dateTaken;
    protected long dateAdded;
    protected long duration;
    protected long size;

    protected int width;
    protected int height;

    public static Parcelable.Creator CREATOR = new LocalVideoCreator();

    /**
     * Descending by dateAdded, where LocalPhoto orders by date taken; equal times return 0.
     */
    @Override
    public int compareTo(Object another) {
        LocalVideo other = (LocalVideo) another;
        if (other.dateAdded > dateAdded)
            return 1;
        else if (other.dateAdded < dateAdded)
            return -1;
        else
            return 0;
    }

    public LocalVideo(LocalAlbum album, Uri baseUri, int id,
                      String bucketId, String displayName, String title,
                      String data, String bucketName, String description,
                      String mimeType, long duration, long addTime, long takeTime,
                      long size, String dimensions) {
        this.baseUri = baseUri;
        this.album = album;
        videoId = id;
        this.bucketId = bucketId;
        this.displayName = displayName;
        this.title = title;
        filePath = data;
        this.bucketName = bucketName;
        this.description = description;
        this.mimeType = mimeType;
        dateAdded = addTime;
        dateTaken = takeTime;
        this.duration = duration;
        this.size = size;
        // For "1920x1080" width is 1920 and height 1080. For "1920" the missing second part throws
        // after width is set, leaving height 0, and a null string leaves both at 0.
        if (dimensions != null) {
            String[] parts = dimensions.split("x");
            try {
                width = Integer.parseInt(parts[0]);
                height = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; album is not carried and is
     * null after unparcelling.
     */
    public LocalVideo(Parcel in) {
        baseUri = in.readParcelable(null);
        this.bucketId = in.readString();
        this.displayName = in.readString();
        title = in.readString();
        filePath = in.readString();
        bucketName = in.readString();
        description = in.readString();
        this.mimeType = in.readString();

        videoId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        dateAdded = in.readLong();
        dateTaken = in.readLong();

        duration = in.readLong();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseUri, flags);
        dest.writeString(this.bucketId);
        dest.writeString(displayName);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(bucketName);
        dest.writeString(description);
        dest.writeString(mimeType);

        dest.writeInt(videoId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateAdded);
        dest.writeLong(dateTaken);

        dest.writeLong(duration);
        dest.writeLong(size);
    }

    public final long getDuration() {
        return duration;
    }

    public final long getDateTaken() {
        return dateTaken;
    }

    public final long getDateAdded() {
        return dateAdded;
    }

    public final long getVideoId() {
        return videoId;
    }

    public final Uri getUri() {
        return ContentUris.withAppendedId(baseUri, videoId);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final long getSize() {
        return size;
    }

    public final boolean rename(String newName) {
        // Renaming to the current display name returns false without touching the file.
        if (newName.equals(displayName)) {
            return false;
        }

        File video = new File(filePath);
        // The extension comes from the last dot in the path, e.g. clip.mkv keeps .mkv; without one
        // it falls back to .mp4.
        int index = filePath.lastIndexOf('.');
        String extension = ".mp4";
        if (index > 0) {
            extension = filePath.substring(index, filePath.length());
        }
        String parentPath = video.getParent();
        File newNameFile = new File(parentPath + File.separatorChar + newName + extension);
        // An existing target file is never overwritten; the rename is refused.
        if (newNameFile.exists()) {
            return false;
        }

        boolean renamed = video.renameTo(newNameFile);
        // Only a successful move updates display name, path, title and dateAdded. dateAdded
        // becomes the current time in milliseconds, which also puts the video first in the
        // descending sort.
        if (renamed) {
            displayName = newName;
            filePath = newNameFile.getAbsolutePath();
            title = newName;
            dateAdded = System.currentTimeMillis();
        }
        return renamed;
    }
}
