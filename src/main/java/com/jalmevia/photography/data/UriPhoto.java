/*
 * Represents a photo known by a URI that may have no file path behind it. Where LocalPhoto's
 * fields are filled it defers to them; where the path is null it answers from the URI itself. To
 * get the size or the MIME type it opens a read-only descriptor and stats it or decodes the image
 * bounds. Descriptors come from the file system for file-scheme URIs and from the ContentResolver
 * otherwise, and each one opened is closed before the method returns.
 */
package com.jalmevia.photography.data;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UriPhoto extends LocalPhoto implements Parcelable {
    private ContentResolver resolver;

    public static Parcelable.Creator CREATOR = new UriPhotoCreator();

    public UriPhoto(Context context, Uri uri, int id, String displayName,
                    String name, String data, String bucketId, String bucketName,
                    String mimeType, int orientation, long dateAdded) {
        // The URI is stored as the base URI and -1 is passed as the date taken; getUri returns
        // that URI unchanged, with no id appended.
        super(null, uri, id, displayName, name, data, bucketId, bucketName, mimeType, orientation, dateAdded, -1l);
        resolver = context.getContentResolver();
    }

    /**
     * The resolver is not in the parcel, so setResolver must be called before a non-file URI is
     * opened on an unparcelled object.
     */
    public UriPhoto(Parcel in) {
        super(in);
    }

    public final void setResolver(ContentResolver cr) {
        resolver = cr;
    }

    @Override
    public final String getFilePath() {
        return filePath != null ? super.getFilePath() : (baseUri != null ? baseUri.getPath() : null);
    }

    @Override
    public final String getDisplayName() {
        return displayName != null ? super.getDisplayName() : (baseUri != null ? baseUri.toString() : null);
    }

    @Override
    public final String getMimeType() {
        if (filePath != null) {
            return super.getMimeType();
        }
        // Reads the type from the image header; an unreadable source gives null, and nothing is
        // cached, so each call reopens the descriptor.
        BitmapFactory.Options options = decodeBounds();
        return options != null ? options.outMimeType : null;
    }

    @Override
    public final Uri getUri() {
        return baseUri;
    }

    @Override
    public final long getSize() {
        if (filePath != null) {
            return super.getSize();
        }
        // Stays 0 when no descriptor opens, and the size is worked out again on every call.
        long statSize = 0l;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = openDescriptor();
            if (pfd != null) {
                statSize = pfd.getStatSize();
            }
        } finally {
            closeQuietly(pfd);
        }
        return statSize;
    }

    private BitmapFactory.Options decodeBounds() {
        ParcelFileDescriptor descriptor = openDescriptor();
        if (descriptor != null) {
            BitmapFactory.Options options = null;
            try {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
            } finally {
                // Closing in finally releases the descriptor even if decoding throws; the options
                // object keeps its decoded fields after the close.
                closeQuietly(descriptor);
            }
            return options;
        }
        return null;
    }

    private ParcelFileDescriptor openDescriptor() {
        ParcelFileDescriptor descriptor = null;
        try {
            // File-scheme URIs are opened straight from their path; any other scheme goes through
            // the resolver in read mode.
            if (baseUri.getScheme().equals("file")) {
                String path = baseUri.getPath();
                descriptor = ParcelFileDescriptor.open(new File(path),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                descriptor = resolver.openFileDescriptor(baseUri, "r");
            }
        } catch (FileNotFoundException e) {
            // an unreadable source yields a null descriptor
        }

        return descriptor;
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses LocalPhoto's field order, so the inherited Parcel constructor reads it back
        // unchanged.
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
}
