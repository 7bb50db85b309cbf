/*
 * Rows live in an in-memory SQLite database that has only images and video tables. Unlike the
 * platform's MediaStore provider, it serves no audio or file rows and checks no caller
 * permissions.
 */
package com.jalmevia.photography.testhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the host's media provider (MediaStore, authority "media") under Robolectric, whose
 * own provider behaves like Android 10+ (no _data writes, no DISTINCT, no change notifications).
 * A small SQLite provider with the legacy images and video columns: query (selection, sort order,
 * the distinct=true query parameter), insert, update and delete (which, as the legacy provider
 * did, also deletes the files of the deleted rows) with notifyChange, and scan(...), which fills
 * it from a folder of image and video files doing the media scanner's part. The audio collection
 * has only its type.
 * Register it with Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY).
 */
public class MediaProviderStandIn extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEOS = 3;
    private static final int VIDEO_ID = 4;
    private static final int AUDIO = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The * matches any volume name, so internal and external Uris share one table, where the
        // platform keeps the volumes in separate databases.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEOS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
    }

    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER,"
            + " latitude REAL, longitude REAL";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name gives an in-memory database, so the rows last only as long as this
        // helper, whereas the platform store persists on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (" + COMMON + ", orientation INTEGER)");
                db.execSQL("CREATE TABLE video (" + COMMON
                        + ", duration INTEGER, resolution TEXT, bookmark INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
            case IMAGE_ID:
                return "images";
            case VIDEOS:
            case VIDEO_ID:
                return "video";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        int match = MATCHER.match(uri);
        return match == IMAGE_ID || match == VIDEO_ID;
    }

    /** The selection, narrowed to the row of an item Uri. */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only getType answers for audio: query, insert, update and delete on an audio Uri throw
        // IllegalArgumentException in table(), where the platform provider serves audio rows.
        if (MATCHER.match(uri) == AUDIO) {
            return "vnd.android.cursor.dir/audio"; // what an audio pick asks for; no audio rows are kept
        }
        String table = table(uri);
        if (!isItem(uri)) {
            return "images".equals(table) ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
        }
        return readString(uri, "mime_type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isItem(uri)) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (data != null) {
            putBucket(row, new File(data));
            if (row.getAsString("title") == null) {
                String name = row.getAsString("_display_name");
                row.put("title", titleOf(name != null ? name : new File(data).getName()));
            }
        }
        long id = helper.getWritableDatabase().insert(table(uri), null, row);
        if (id < 0) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (data != null) {
            putBucket(row, new File(data));
        }
        int count = helper.getWritableDatabase().update(table(uri), row, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        Cursor cursor = db.query(table(uri), new String[] {"_data"}, where, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(table(uri), where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = isItem(uri) ? readString(uri, "_data") : null;
        if (data == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    private String readString(Uri uri, String column) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), new String[] {column},
                where(uri, null), null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** bucket_id and bucket_display_name from the parent folder, as MediaStore computes them. */
    private static void putBucket(ContentValues row, File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null) {
            parent = new File("/");
        }
        row.put("bucket_id", String.valueOf(parent.toString().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", parent.getName());
    }

    private static String titleOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The MIME type of a media file from its extension, or null for a file that is not media. */
    public static String mimeTypeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            default:
                return null;
        }
    }

    /**
     * The media scanner's part: one row per image or video file under folder (sub-folders
     * included), or for the one file that folder is, through the content resolver. Returns the
     * number of rows inserted.
     */
    public static int scan(Context context, File folder) {
        int count = 0;
        File[] files = folder.isFile() ? new File[] {folder} : folder.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                count += scan(context, file);
                continue;
            }
            String mime = mimeTypeOf(file.getName());
            if (mime == null) {
                continue;
            }
            boolean image = mime.startsWith("image/");
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", file.getName());
            row.put("title", titleOf(file.getName()));
            row.put("mime_type", mime);
            row.put("_size", file.length());
            row.put("date_added", System.currentTimeMillis() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            long taken = file.lastModified();
            if (image) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
                int orientation = 0;
                if ("image/jpeg".equals(mime)) {
                    try {
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        orientation = degrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL));
                        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                        if (date != null) {
                            taken = exifDateFormat().parse(date).getTime();
                        }
                    } catch (java.io.IOException | ParseException e) {
                        // no usable EXIF: orientation 0, the file time as date taken
                    }
                }
                row.put("orientation", orientation);
            } else {
                long duration = 0;
                String width = null;
                String height = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = d == null ? 0 : Long.parseLong(d);
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    retriever.release();
                } catch (Exception e) {
                    // not readable here (Robolectric's retriever reads nothing): no resolution
                }
                if (duration == 0) {
                    try (InputStream in = new FileInputStream(file)) {
                        duration = mp4Duration(in);
                    } catch (java.io.IOException e) {
                        // unreadable: duration 0
                    }
                }
                row.put("duration", duration);
                if (width != null && height != null) {
                    row.put("width", Integer.parseInt(width));
                    row.put("height", Integer.parseInt(height));
                    row.put("resolution", width + "x" + height);
                }
            }
            row.put("datetaken", taken);
            Uri table = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            if (context.getContentResolver().insert(table, row) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The length in ms that an MP4 (ISO base media) file's movie header, moov/mvhd, gives, or 0
     * when it has none. The boxes before it are skipped by their sizes.
     */
    public static long mp4Duration(InputStream stream) throws java.io.IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        try {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type == 0x6d766864) { // "mvhd": version, flags, times, time scale, duration
                    int version = in.readUnsignedByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long timeScale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timeScale == 0 ? 0 : duration * 1000 / timeScale;
                } else if (type != 0x6d6f6f76) { // not "moov", whose boxes follow its header
                    if (size < header) {
                        return 0; // a box to the end of the file, or a broken one
                    }
                    for (long left = size - header; left > 0; left -= 1 << 20) {
                        int skip = (int) Math.min(left, 1 << 20);
                        if (in.skipBytes(skip) < skip) {
                            return 0;
                        }
                    }
                }
            }
        } catch (java.io.EOFException e) {
            return 0;
        }
    }

    private static SimpleDateFormat exifDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static int degrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
