/*
 * Describes one image from the media store and fills in lazily what the store row did not supply.
 * The content URI is built from a base URI plus the numeric id. Size comes from the file on disk,
 * and width and height from a bounds-only decode; each is fetched on first demand and cached in
 * its field. Photos sort newest first by date taken, travel through a Parcel in a fixed field
 * order, and rename moves the file on disk while keeping its extension.
 */
package com.jalmevia.photography.data;

import android.content.ContentUris;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.jalmevia.photography.loader.LoadCallback;

import java.io.File;

public class LocalPhoto implements Parcelable, LoadCallback, Comparable {
    protected LocalAlbum album;
    protected int rotation;
    protected int photoId;
    protected String displayName;
    protected String filePath;
    protected String bucketId;
    protected String bucketName;
    protected String mimeType;
    protected String name;
    private String caption;
    protected long dateTaken;
    protected long dateAdded;

    protected Uri baseUri;
    protected long size;

    protected int width;

    protected int height;

    public static Parcelable.Creator CREATOR = new LocalPhotoCreator();

    /**
     * Descending by dateTaken: a photo taken at 500 compared with one taken at 900 returns 1, so
     * the later shot sorts first.
     */
    @Override
    public int compareTo(Object another) {
        LocalPhoto other = (LocalPhoto) another;
        if (other.dateTaken > dateTaken)
            return 1;
        else if (other.dateTaken < dateTaken)
            return -1;
        else
            return 0;
    }

    public LocalPhoto(LocalAlbum album, Uri baseUri, int id, String displayName,
                      String name, String data, String bucketId, String bucketName,
                      String mimeType, int orientation, long addTime, long takeTime) {
        this.baseUri = baseUri;
        this.album = album;
        photoId = id;
        this.displayName = displayName;
        this.name = name;
        filePath = data;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.mimeType = mimeType;
        dateAdded = addTime;
        dateTaken = takeTime;
        rotation = orientation;
    }

    /**
     * Reads fields in the order writeToParcel writes them; album and caption are not carried and
     * come back null.
     */
    public LocalPhoto(Parcel in) {
        baseUri = in.readParcelable(null);
        displayName = in.readString();
        name = in.readString();
        filePath = in.readString();
        bucketId = in.readString();
        bucketName = in.readString();
        mimeType = in.readString();
        photoId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        dateAdded = in.readLong();
        dateTaken = in.readLong();
        size = in.readLong();
    }

    public String getDisplayName() {
        return displayName;
    }

    public final long getPhotoId() {
        return photoId;
    }

    public Uri getUri() {
        // Appends photoId to baseUri, e.g. a base ending in /images/media with id 42 gives a URI
        // ending in /images/media/42.
        return ContentUris.withAppendedId(baseUri, photoId);
    }

    public final long getDateTaken() {
        return dateTaken;
    }

    public final long getDateAdded() {
        return dateAdded;
    }

    public static boolean isValid() {
        return true;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        // Only a non-positive cached size triggers a disk lookup. A missing file stores 0, so
        // later calls look again, and an empty path leaves the value as it was.
        if (size <= 0) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    size = file.length();
                } else {
                    size = 0;
                }
            }
        }
        return size;
    }

    public final int getWidth() {
        // A non-positive width means not yet known; a failed decode leaves it non-positive, so the
        // next call decodes again.
        if (width <= 0) {
            loadDimensions();
        }
        return width;
    }

    public final int getHeight() {
        if (height <= 0) {
            loadDimensions();
        }
        return height;
    }

    private void loadDimensions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the image header for its size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        width = options.outWidth;
        height = options.outHeight;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseUri, flags);
        dest.writeString(displayName);
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeString(mimeType);

        dest.writeInt(photoId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeLong(dateAdded);
        dest.writeLong(dateTaken);
        dest.writeLong(size);
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public final boolean rename(String newName) {
        // Renaming to the current display name is refused before the disk is touched.
        if (newName.equals(getDisplayName())) {
            return false;
        }

        String photoPath = getFilePath();
        Log.v("LocalPhoto", "data path " + photoPath);
        File photo = new File(photoPath);
        // The extension comes from the last dot in the path, e.g. /DCIM/cat.png gives .png; when
        // no dot sits past index 0 it defaults to .jpg.
        int index = photoPath.lastIndexOf('.');
        String extension = ".jpg";
        if (index > 0) {
            extension = photoPath.substring(index, photoPath.length());
            Log.v("LocalPhoto", "extension " + extension);
        }
        String parentPath = photo.getParent();
        Log.v("LocalPhoto", "parentPath " + parentPath);
        File newNameFile = new File(parentPath + File.separatorChar + newName + extension);
        Log.v("LocalPhoto", "new name file is " + newNameFile.getAbsolutePath());
        if (newNameFile.exists()) {
            // has been used, so reject it.
            return false;
        }

        // On success the display name, name, path and dateAdded (now, in milliseconds) change
        // together; on failure nothing changes and false is returned.
        boolean renamed = photo.renameTo(newNameFile);
        if (renamed) {
            displayName = newName;
            filePath = newNameFile.getAbsolutePath();
            name = newName;
            dateAdded = System.currentTimeMillis();
        }
        return renamed;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

}
