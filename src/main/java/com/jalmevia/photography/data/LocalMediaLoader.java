/*
 * Reads photos, videos and their bucket-based albums from the MediaStore external image and video
 * tables, and runs batch deletes, orientation updates and album renames against them. Album
 * loading walks a bucket-only query, then runs a per-bucket query through queryImages or
 * queryVideos to get each album's item count and a sample file path, dropping repeated buckets and
 * folders. Hidden-bucket lists and stored covers from the provider package mark albums hidden and
 * replace their paths. A SortOrder supplies both the ORDER BY clause for item queries and the
 * comparator for in-memory sorting. Item lists become LocalPhoto or LocalVideo objects row by row,
 * and a single URI string can be turned into a UriPhoto.
 */
package com.jalmevia.photography.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.util.Log;

import com.jalmevia.photography.provider.AlbumCoverStore;
import com.jalmevia.photography.provider.HiddenAlbumHelper;
import com.jalmevia.photography.provider.HiddenVideoAlbumDb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class LocalMediaLoader {
    
    /**
     * Columns read by loadPhotos and getPhotoForUri; each field is looked up by column name, so
     * the order of this array does not matter.
     */
    public static final String[] IMAGE_PROJECTION = new String[] {
        ImageColumns._ID,
        ImageColumns.DATA,
        ImageColumns.BUCKET_ID,
        ImageColumns.DISPLAY_NAME,
        ImageColumns.TITLE,
        ImageColumns.BUCKET_DISPLAY_NAME,
        ImageColumns.MIME_TYPE,
        ImageColumns.DATE_TAKEN,
        ImageColumns.ORIENTATION,
        ImageColumns.DATE_MODIFIED
    };
    
    /**
     * Columns read by loadVideosFromCursor to fill each LocalVideo, looked up by name rather than
     * by position.
     */
    public static final String[] VIDEO_PROJECTION = new String[] {
        VideoColumns._ID,
        VideoColumns.DATA,
        VideoColumns.BUCKET_ID,
        VideoColumns.DISPLAY_NAME,
        VideoColumns.TITLE,
        VideoColumns.BUCKET_DISPLAY_NAME,
        VideoColumns.MIME_TYPE,
        VideoColumns.DATE_TAKEN,
        VideoColumns.DATE_MODIFIED,
        VideoColumns.DURATION,
        VideoColumns.SIZE,
        VideoColumns.RESOLUTION
    };
    
    /**
     * Bucket id and name only, used with the distinct URI in loadImageAlbums so the album scan
     * starts from bucket rows rather than full image rows.
     */
    public static final String[] IMAGE_BUCKET_PROJECTION = new String[] {
        ImageColumns.BUCKET_ID,
        ImageColumns.BUCKET_DISPLAY_NAME,
    };
    
    public static final String[] VIDEO_BUCKET_PROJECTION = new String[] {
        VideoColumns.BUCKET_ID,
        VideoColumns.BUCKET_DISPLAY_NAME,
    };
    
    /**
     * Only the file path, fetched per bucket so the row count gives the album size and the first
     * row gives the album's path.
     */
    public static final String[] IMAGE_DATA_PROJECTION = new String[] {
        ImageColumns.DATA
    };
    
    public static final String[] VIDEO_DATA_PROJECTION = new String[] {
        VideoColumns.DATA,
    };
    
    private static final String TAG = null;
    
    /**
     * Returns one LocalPhoto per image in the album's bucket, ordered by sortOrder's clause or
     * oldest date taken first when there is none. Returns null rather than an empty list when the
     * album is null, the query yields no cursor or the bucket has no rows, so callers must check
     * for null.
     */
    public static List loadPhotos(Context context, LocalAlbum album, SortOrder sortOrder) {
        
        if (album != null) {
            LocalAlbum.isValid();
            album.getCount();
            Cursor c = queryImages(context, IMAGE_PROJECTION, album.getBucketId(), sortOrder);
            if (c != null) {
                boolean stop = !c.moveToFirst();
                if (stop) {
                    c.close();
                    return null;
                }
                int count = c.getCount();
                Log.v(TAG, "count " + count);
                List<LocalPhoto> photos = new ArrayList<LocalPhoto>();
                int i = 0;
                do {
                    // DATE_MODIFIED is stored in seconds while DATE_TAKEN is in milliseconds, so
                    // only the former is multiplied by 1000; a modification time of 1500 s becomes
                    // 1,500,000 ms.
                    LocalPhoto photo = new LocalPhoto(album, album.getUri(), 
                            c.getInt(c.getColumnIndex(ImageColumns._ID)), 
                            c.getString(c.getColumnIndex(ImageColumns.TITLE)), 
                            c.getString(c.getColumnIndex(ImageColumns.DISPLAY_NAME)), 
                            c.getString(c.getColumnIndex(ImageColumns.DATA)), 
                            c.getString(c.getColumnIndex(ImageColumns.BUCKET_ID)), 
                            c.getString(c.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME)), 
                            c.getString(c.getColumnIndex(ImageColumns.MIME_TYPE)), 
                            c.getInt(c.getColumnIndex(ImageColumns.ORIENTATION)), 
                            c.getLong(c.getColumnIndex(ImageColumns.DATE_MODIFIED)) * 1000L, 
                            c.getLong(c.getColumnIndex(ImageColumns.DATE_TAKEN)));
                    photos.add(photo);
                    // The caption is the zero-based row position as text, so the first photo reads
                    // "0" and the third "2"; positions follow the query's ORDER BY.
                    photo.setCaption(String.valueOf(i++));
                    
                } while (c.moveToNext());
                c.close();
                return photos;
            }
        }
        
        return null;
    }
    
    /**
     * Builds a content URI for each image in the album's bucket by appending its _id to
     * album.getUri(), in the default oldest-first order because no SortOrder is passed. Returns
     * null for a null album, a null cursor or an empty bucket.
     */
    public static List getPhotoUris(Context context, LocalAlbum album) {
        if (album != null) {
            LocalAlbum.isValid();
            Cursor c = queryImages(context, new String[] { ImageColumns._ID }, album.getBucketId(), null);
            if (c != null) {
                boolean stop = !c.moveToFirst();
                if (stop) {
                    c.close();
                    return null;
                }
                List<Uri> uris = new ArrayList<Uri>();
                do {
                    Uri uri = ContentUris
                            .withAppendedId(album.getUri(),
                                    c.getInt(c.getColumnIndex(ImageColumns._ID)));
                    uris.add(uri);
                } while (c.moveToNext());
                c.close();
                return uris;
            }
        }
        
        return null;
    }
    
    /**
     * Same as getPhotoUris but over the video table, so the URIs come newest first by date taken.
     * A null or empty bucket id drops the bucket filter in queryVideos, so every video is listed.
     */
    public static List getVideoUris(Context context, LocalAlbum album) {
        if (album != null) {
            LocalAlbum.isValid();
            Cursor c = queryVideos(context, new String[] { VideoColumns._ID }, album.getBucketId(), null);
            if (c != null) {
                boolean stop = !c.moveToFirst();
                if (stop) {
                    c.close();
                    return null;
                }
                List<Uri> uris = new ArrayList<Uri>();
                do {
                    Uri uri = ContentUris
                            .withAppendedId(album.getUri(),
                                    c.getInt(c.getColumnIndex(VideoColumns._ID)));
                    uris.add(uri);
                } while (c.moveToNext());
                c.close();
                return uris;
            }
        }
        
        return null;
    }
    
    /**
     * Queries the external images table for one bucket, always filtering on bucket_id bound as a
     * selection argument. The ORDER BY is sortOrder's clause, or "datetaken ASC" when sortOrder or
     * its clause is null, as it is for every album sort order.
     */
    private static Cursor queryImages(Context context, String[] projections, String bucketId, SortOrder sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "(bucket_id=?)";
        String[] selectionArgs = new String[] {
            bucketId
        };
        String orderBy;
        if (sortOrder == null || sortOrder.getSortClause() == null) {
            orderBy = "datetaken ASC";
        } else {
            orderBy = sortOrder.getSortClause();
        }
        return MediaStore.Images.Media.query(resolver, 
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                projections,
                selection,
                selectionArgs,
                orderBy);
    }
    
    /**
     * Differs from queryImages in two ways: a null or empty bucketId removes the selection so the
     * query spans every video, and the default ORDER BY is "datetaken DESC", newest first.
     */
    private static Cursor queryVideos(Context context, String[] projections, String bucketId, SortOrder sortOrder) {
        String selection = TextUtils.isEmpty(bucketId) ? null : "(bucket_id=?)";
        String[] selectionArgs = TextUtils.isEmpty(bucketId) ? null : new String[] { bucketId };
        String orderBy = null;
        if (sortOrder == null || sortOrder.getSortClause() == null) {
            orderBy = "datetaken DESC";
        } else {
            orderBy = sortOrder.getSortClause();
        }
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projections, selection, 
                selectionArgs,
                orderBy);
    }
    
    /**
     * Builds one LocalAlbum per image bucket and returns the full list plus the list without
     * hidden albums, both sorted. A bucket is kept only if its per-bucket query returns rows, its
     * first path contains a separator, its folder was not already taken by another bucket and the
     * folder time is not negative. A null or empty bucket cursor yields two empty lists, not null.
     */
    public static AlbumDataLoadResultBundle loadImageAlbums(Context context, SortOrder sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The "distinct" query parameter requests distinct rows from the provider; repeats that
        // still arrive are skipped through bucketList below.
        targetUri = targetUri.buildUpon()
                .appendQueryParameter("distinct", "true")
                .build();
        Cursor general = MediaStore.Images.Media.query(resolver, 
                targetUri, 
                IMAGE_BUCKET_PROJECTION, 
                null, 
                null, 
                null);
        
        // Both lookups run once before the loop: hidden bucket ids decide which albums stay out of
        // unhidden_list, and the cover map keyed by bucket id supplies replacement album paths.
        String[] hidden_albums_buckets = HiddenAlbumHelper.getInstance().getHiddenAlbumBuckets(context);
        AlbumCoverStore coverStore = AlbumCoverStore.getInstance(context);
        Map covers = coverStore.getAlbumCovers();

        ArrayList<LocalAlbum> list = new ArrayList<LocalAlbum>();
        ArrayList<LocalAlbum> unhidden_list = new ArrayList<LocalAlbum>();
        List<String> bucketList = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        if (general != null && general.moveToFirst()) {
            do {
                String bucket_id = general.getString(general.getColumnIndex(ImageColumns.BUCKET_ID));
                // A continue inside this do-while jumps to the moveToNext condition, so every
                // skipped row still advances the cursor.
                if (bucketList.contains(bucket_id)) {
                    Log.w(TAG, "bucket " + bucket_id + " duplicated");
                    continue;
                }
                // With the default oldest-first order, the path read below is that of the bucket's
                // oldest image by date taken, and getCount is the bucket's image total.
                Cursor specific = queryImages(context, IMAGE_DATA_PROJECTION, bucket_id, null);
                if (specific == null || !specific.moveToFirst()) {
                    continue;
                }
                
                int count = specific.getCount();
                
                String path = specific.getString(specific.getColumnIndex(ImageColumns.DATA));
                specific.close();
                if (path == null) {
                    continue;
                }
                // The folder is everything before the last separator: "/sdcard/DCIM/Camera/a.jpg"
                // gives "/sdcard/DCIM/Camera"; a path with no separator skips the bucket.
                int index_of = path.lastIndexOf(File.separatorChar);
                if (index_of == -1) {
                    continue;
                }
                String target_path = path.substring(0, index_of);
                // If the external storage path occurs after the first character, the prefix before
                // it is cut: with storage at /sdcard, "/mnt/sdcard/DCIM" gives index 4 and becomes
                // "/sdcard/DCIM". An index of 0 or -1 leaves the path unchanged.
                int path_index = target_path.indexOf(Environment.getExternalStorageDirectory().getPath());
                if (path_index > 0) {
                    target_path = target_path.substring(path_index, target_path.length());
                }
                // Two buckets resolving to the same folder keep only the first one seen.
                if (paths.contains(target_path)) {
                    Log.w(TAG, "path " + target_path + ", already exist");
                    continue;
                }
                paths.add(target_path);
                
                File folder = new File(target_path);
                // File.lastModified gives 0 when the folder does not exist or cannot be read; the
                // sample file's time is then used instead, clamped at 0 so the album's time is
                // never negative.
                long last_modify = folder.lastModified();
                if (last_modify < 0) {
                    continue;
                }
                if (last_modify == 0) {
                    last_modify = new File(path).lastModified();
                    last_modify = last_modify <= 0 ? 0 : last_modify;
                }
                
                String bucket_display_name = general.getString(general.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
                LocalAlbum album = new LocalAlbum(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        bucket_display_name, 
                        bucket_id, 
                        path, 
                        last_modify, 
                        count);
                
                // A hidden album stays in list with its hidden flag set but is left out of
                // unhidden_list; a null hidden array hides nothing.
                if (LocalMediaLoader.containsString(bucket_id, hidden_albums_buckets)) {
                    album.setHidden(true);
                } else {
                    unhidden_list.add(album);
                }
                
                // Once the cover store holds any entry, each album's path is replaced by the map
                // value for its bucket id.
                if (covers.size() > 0) {
                    String cover = (String) covers.get(bucket_id);
                    album.setPath(cover);
                }
                list.add(album);
                
                // The bucket is recorded only after its album is built, so a bucket skipped
                // earlier for missing rows or path is examined again if it repeats.
                bucketList.add(bucket_id);
                
            } while (general.moveToNext());
            general.close();
        }
        
        // With no SortOrder both lists use the albums' natural ordering; with one they use its
        // comparator, and a null comparator from createComparator also makes Collections.sort use
        // natural ordering. Both lists are sorted the same way.
        boolean use_default_sort = sortOrder == null;
        if (sortOrder != null) {
            Collections.sort(list, sortOrder.createComparator());
            Collections.sort(unhidden_list, sortOrder.createComparator());
        }
        if (use_default_sort) {
            Collections.sort(list);
            Collections.sort(unhidden_list);
        }
        
        return new AlbumDataLoadResultBundle(list, unhidden_list);
    }
    
    /**
     * Linear, case-sensitive search using equals; a null source or a null array gives false.
     */
    private static boolean containsString(String source, String[] items) {
        if (source == null || items == null) {
            return false;
        } else {
            for (String item : items) {
                if (item.equals(source)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Sorts in place with sortOrder's comparator; sortOrder must be non-null because it is
     * dereferenced without a check, and a null comparator from it sorts by natural ordering. A
     * null list is left alone.
     */
    public static void sortPhotos(List list, SortOrder sortOrder) {
        if (list != null) {
            MediaComparator comparator = sortOrder.createComparator();
            Collections.sort(list, comparator);
        }
    }
    
    /**
     * Same contract as sortPhotos, applied to a list of videos.
     */
    public static void sortVideos(List list, SortOrder sortOrder) {
        if (list != null) {
            MediaComparator comparator = sortOrder.createComparator();
            Collections.sort(list, comparator);
        }
    }
    
    /**
     * Deletes the given LocalPhoto rows from the external images table by _id in batches of at
     * most 50, one ContentResolver.delete call per batch. Returns false for a null context or
     * list, an empty list or any exception, and true otherwise, even when no row was deleted. Each
     * element must be a LocalPhoto or the cast throws and the method returns false, while batches
     * already sent stay deleted.
     */
    public static boolean deletePhotos(Context context, List list) {
        if (context == null || list == null || list.size() <= 0) {
            
            return false;
        }

        Log.v(TAG, "Delete photos, count " + list.size());
        
        try {
            int deletedRows = 0;
            
            List<String> ids = new ArrayList<String>(50);
            StringBuilder imageIds = null;
            LocalPhoto photo = null;
            
            int count = list.size();
            int i = 0;
            int j = 0;
            
            // Each pass of the outer loop fills one batch: with 120 photos the inner loop ends at
            // k = 50 twice (i = 50, then 100) and breaks at i = 120 after 20 more, giving three
            // delete calls.
            while (i < count) {
                imageIds = new StringBuilder();
                ids.clear();
                for (int k = 0; k < 50; k++) {
                    photo = (LocalPhoto)list.get(i);
                    // The first id opens the selection and later ones are joined with OR, so the
                    // selection holds one ? per entry in ids and the two stay aligned.
                    if (k == 0) {
                        imageIds.append(ImageColumns._ID + "=?");
                    } else {
                        imageIds.append("OR " + ImageColumns._ID + "=?");
                    }
                    ids.add(Long.toString(photo.getPhotoId()));
                    i++;
                    if (i == count) {
                        break;
                    }
                }
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                j = context.getContentResolver().
                        delete(uri, imageIds.toString(), ids.toArray(new String[0]));
                deletedRows += j;
            }
            if (deletedRows <= 0) {
                Log.e(TAG, "There is nothing deleted");
            } else {
                String message = "Deleted photos complete, count " + deletedRows;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Video-table counterpart of deletePhotos: the same 50-per-batch OR selection on _id and the
     * same return rules, with each element cast to LocalVideo and its getVideoId used.
     */
    public static boolean deleteVideos(Context context, List list) {
        if (context == null || list == null || list.size() <= 0) {
            
            return false;
        }

        Log.v(TAG, "Delete photos, count " + list.size());
        
        try {
            int deletedRows = 0;
            
            List<String> ids = new ArrayList<String>(50);
            StringBuilder videoIds = null;
            LocalVideo video = null;
            
            int count = list.size();
            int i = 0;
            int j = 0;
            
            while (i < count) {
                videoIds = new StringBuilder();
                ids.clear();
                for (int k = 0; k < 50; k++) {
                    video = (LocalVideo)list.get(i);
                    if (k == 0) {
                        videoIds.append(VideoColumns._ID + "=?");
                    } else {
                        videoIds.append("OR " + VideoColumns._ID + "=?");
                    }
                    ids.add(Long.toString(video.getVideoId()));
                    i++;
                    if (i == count) {
                        break;
                    }
                }
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                j = context.getContentResolver().
                        delete(uri, videoIds.toString(), ids.toArray(new String[0]));
                deletedRows += j;
            }
            if (deletedRows <= 0) {
                Log.e(TAG, "There is nothing deleted");
            } else {
                String message = "Deleted photos complete, count " + deletedRows;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Adds degrees to each photo's rotation, brings the sum into 0 to 359 for sums from -360 to
     * 720, and writes it to the photo object, the MediaStore orientation column and, for JPEGs,
     * the EXIF orientation tag. A failed update makes the result false but the loop goes on; an
     * exception ends the loop, leaving later photos untouched, and returns false. A null array or
     * context returns false; an empty array returns true.
     */
    public static boolean rotatePhotos(Context context, LocalPhoto[] array, int degrees) {
        boolean result = true;
        if (array == null || context == null) {
            return false;
        }
        
        try {
            for (int i = 0; i < array.length; i++) {
                LocalPhoto photo = array[i];
                // Examples: 270 + 90 = 360, reset to 0; 0 - 90 = -90, raised to 270; 270 + 180 =
                // 450, lowered to 90.
                int new_degrees = photo.getRotation() + degrees;
                if (new_degrees < 0) {
                    new_degrees += 360;
                }
                if (new_degrees > 360) {
                    new_degrees -= 360;
                }
                if (new_degrees == 360) {
                    new_degrees = 0;
                }
                Log.v(TAG, "rotate photo " + photo.getDisplayName() + " with degrees " + new_degrees);
                
                // The in-memory rotation changes before the database write, so it stays changed
                // even when that write fails.
                photo.setRotation(new_degrees);
                
                Uri uri = photo.getUri();
                ContentValues values = new ContentValues();
                values.put(ImageColumns.ORIENTATION, new_degrees);
                // No selection is given, so the update targets the photo's own item URI; a count
                // of 0 means no row changed.
                int count = context.getContentResolver().update(uri, values, null, null);
                if (count <= 0) {
                    Log.e(TAG, "update photo " + photo.getDisplayName() + ", update uri " + uri + " fail");
                    result = false;
                }
                
                String mime_type = photo.getMimeType();
                // Only an exact "image/jpeg" MIME type gets its EXIF orientation rewritten; other
                // formats keep only the MediaStore change.
                if ("image/jpeg".equals(mime_type)) {
                    // Any angle other than 90, 180 or 270, including 0, maps to the normal
                    // orientation.
                    int orientation = ExifInterface.ORIENTATION_NORMAL;
                    if (new_degrees == 90) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    }
                    if (new_degrees == 180) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    }
                    if (new_degrees == 270) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    }
                    
                    String file_path = photo.getFilePath();
                    // ExifInterface rewrites the file at getFilePath; an IOException here is
                    // caught below and makes the whole call return false.
                    ExifInterface exifInterface = new ExifInterface(file_path);
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    exifInterface.saveAttributes();
                }
                
            }
        } catch (Exception e) {
            Log.e(TAG, "update rotation degrees to database occurs error", e);
            result = false;
        }
        return result;
    }
    
    /**
     * Deletes every MediaStore row whose bucket id matches one of the given albums, from the video
     * table when isVideos is set and the image table otherwise, in batches of up to 50 albums
     * joined with OR. Returns true unless the input is null or empty or an exception occurs,
     * whatever the number of rows deleted.
     */
    public static boolean deleteAlbums(Context context, LocalAlbum[] items, boolean isVideos) {
        if (context == null || items == null || items.length <= 0) {
            return false;
        }
        
        Log.v(TAG, "Delete albums, count " + items.length);
        
        try {
            int deletedRows = 0;
            List<String> ids = new ArrayList<String>(50);
            StringBuilder selection = null;
            LocalAlbum album = null;
            
            int count = items.length;
            int i = 0;
            int j = 0;
            
            while (i < count) {
                selection = new StringBuilder();
                ids.clear();
                for (int k = 0; k < 50; k++) {
                    album = items[i];
                    // An album without a bucket id is passed over: no placeholder, no argument.
                    String bucket_id = album.getBucketId();
                    if (bucket_id != null) {
                        if (ids.isEmpty()) {
                            selection.append(ImageColumns.BUCKET_ID + "=?");
                        } else {
                            selection.append("OR " + ImageColumns.BUCKET_ID + "=?");
                        }
                        ids.add(bucket_id);
                    }
                    i++;
                    if (i == count) {
                        break;
                    }
                }
                // A batch of such albums alone deletes nothing; an empty selection would match
                // every row.
                if (ids.isEmpty()) {
                    continue;
                }
                Uri uri = isVideos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                j = context.getContentResolver().
                        delete(uri, selection.toString(), ids.toArray(new String[0]));
                deletedRows += j;
            }
            if (deletedRows <= 0) {
                Log.e(TAG, "There is nothing deleted");
            } else {
                String message = "Deleted albums complete, count " + deletedRows;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Saves newAlbumName for the album's bucket through AlbumCoverStore.saveAlbumCover and, when
     * the returned id is positive, sets it as the album's path. A null or empty name, or an id of
     * 0 or below, returns false and leaves the album unchanged.
     */
    public static boolean renameImageAlbum(Context context, LocalAlbum album, String newAlbumName) {
        if (!TextUtils.isEmpty(newAlbumName)) {
            AlbumCoverStore store = AlbumCoverStore.getInstance(context);
            long id = store.saveAlbumCover(album.getBucketId(), newAlbumName);
            if (id > 0) {
                album.setPath(newAlbumName);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same rules as renameImageAlbum, writing through saveVideoAlbumCover instead.
     */
    public static boolean renameVideoAlbum(Context context, LocalAlbum album, String newAlbumName) {
        if (!TextUtils.isEmpty(newAlbumName)) {
            AlbumCoverStore store = AlbumCoverStore.getInstance(context);
            long id = store.saveVideoAlbumCover(album.getBucketId(), newAlbumName);
            if (id > 0) {
                album.setPath(newAlbumName);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Mirrors loadImageAlbums over the video table: the same bucket and folder filtering, hidden
     * marking, cover replacement and sorting. Hidden bucket ids come from HiddenVideoAlbumDb and
     * covers from getVideoAlbumCovers. Because queryVideos defaults to newest first, each album's
     * path is its newest video rather than its oldest.
     */
    public static AlbumDataLoadResultBundle loadVideoAlbums(Context context, SortOrder sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        Uri specific_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        specific_uri = specific_uri.buildUpon()
                .appendQueryParameter("distinct", "true")
                .build();
        
        Cursor general = resolver.query(specific_uri, 
                VIDEO_BUCKET_PROJECTION, 
                null, 
                null, 
                null);
        
        // Checked per bucket below: unless this cache directory exists as a directory, last_modify
        // stays -1 and the album is skipped.
        File cache_dir = context.getCacheDir();
        
        HiddenVideoAlbumDb helper = HiddenVideoAlbumDb.getInstance();
        AlbumCoverStore coverStore = AlbumCoverStore.getInstance(context);
        Map covers = coverStore.getVideoAlbumCovers();
        
        String[] hiddenBuckets = helper.getHiddenAlbumIds(context);

        ArrayList<LocalAlbum> list = new ArrayList<LocalAlbum>();
        ArrayList<LocalAlbum> unhiddenList = new ArrayList<LocalAlbum>();
        List<String> bucketList = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        if (general != null && general.moveToFirst()) {
            do {
                String bucketId = general.getString(general.getColumnIndex(VideoColumns.BUCKET_ID));
                if (bucketList.contains(bucketId)) {
                    Log.w(TAG, "bucket " + bucketId + " duplicated");
                    continue;
                }
                Cursor specific = queryVideos(context, VIDEO_DATA_PROJECTION, bucketId, null);
                if (specific == null || !specific.moveToFirst()) {
                    continue;
                }
                
                int count = specific.getCount();
                
                String path = specific.getString(specific.getColumnIndex(VideoColumns.DATA));
                specific.close();
                if (path == null) {
                    continue;
                }
                int index_of = path.lastIndexOf(File.separatorChar);
                if (index_of == -1) {
                    continue;
                }
                String target_path = path.substring(0, index_of);
                int path_index = target_path.indexOf(Environment.getExternalStorageDirectory().getPath());
                if (path_index > 0) {
                    target_path = target_path.substring(path_index, target_path.length());
                }
                if (paths.contains(target_path)) {
                    Log.w(TAG, "path " + target_path + ", already exist");
                    continue;
                }
                paths.add(target_path);
                
                File folder = new File(target_path);
                long last_modify = -1;
                if (cache_dir.exists() && cache_dir.isDirectory()) {
                    last_modify = folder.lastModified();
                }
                if (last_modify < 0) {
                    continue;
                }
                if (last_modify == 0) {
                    last_modify = new File(path).lastModified();
                    last_modify = last_modify <= 0 ? 0 : last_modify;
                }
                String bucket_display_name = general.getString(general.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));
                LocalAlbum album = new LocalAlbum(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                        bucket_display_name, 
                        bucketId, 
                        path, 
                        last_modify, 
                        count);
                if (LocalMediaLoader.containsString(bucketId, hiddenBuckets)) {
                    album.setHidden(true);
                } else {
                    unhiddenList.add(album);
                }
                
                if (covers.size() > 0) {
                    String cover = (String) covers.get(bucketId);
                    album.setPath(cover);
                }
                bucketList.add(bucketId);
                list.add(album);
            } while (general.moveToNext());
            general.close();
        }
        boolean use_default_sort = sortOrder == null;
        
        if (sortOrder != null) {
            Collections.sort(list, sortOrder.createComparator());
            Collections.sort(unhiddenList, sortOrder.createComparator());
        }
        if (use_default_sort) {
            Collections.sort(list);
            Collections.sort(unhiddenList);
        }
        
        return new AlbumDataLoadResultBundle(list, unhiddenList);
    }
    
    /**
     * Delegates directly, so its results and null returns are those of loadVideosFromCursor.
     */
    public static List loadVideos(Context context, LocalAlbum album, SortOrder sortOrder) {
        return loadVideosFromCursor(context, album, sortOrder);
    }
    
    /**
     * Builds one LocalVideo per row once the shared cache folder ending in "local" exists.
     * Returns null if that folder cannot be created, even when rows exist.
     */
    private static List loadVideosFromCursor(Context context, LocalAlbum album, SortOrder sortOrder) {
        if (album != null) {
            LocalAlbum.isValid();
            album.getCount();
            // With no clause in sortOrder the rows come newest first by date taken, the reverse of
            // loadPhotos' default.
            Cursor c = queryVideos(context, VIDEO_PROJECTION, album.getBucketId(), sortOrder);
            if (c != null) {
                boolean stop = !c.moveToFirst();
                if (stop) {
                    c.close();
                    return null;
                }
                int count = c.getCount();
                Log.v(TAG, "count " + count);
                List<LocalVideo> videos = new ArrayList<LocalVideo>();
                String cacheDir = null;
                try {
                    // On platform versions without getExternalCacheDir the call throws
                    // NoSuchMethodError, which is caught to build the fallback path instead.
                    cacheDir = context.getExternalCacheDir() + File.separator + "local";
                } catch (NoSuchMethodError e) {
                    Log.w(TAG, "NoSuchMethod context.getExternalCacheDir()");
                    File external = Environment.getExternalStorageDirectory();
                    Log.v(TAG, "external storage " + external);
                    /* Fall back to a hidden folder on external storage */
                    cacheDir = external.getPath() + File.separator + ".photovault" + File.separator + "local";
                }
                
                File dir = new File(cacheDir);
                // mkdirs runs only when the folder is missing; if it returns false the cursor is
                // closed before the null return.
                if (!dir.exists()) {
                    boolean b = dir.mkdirs();
                    
                    if (!b) {
                        Log.e(TAG, "can't create cache dir " + cacheDir);
                        c.close();
                        return null;
                    }
                }
                
                do {
                    // DATE_MODIFIED goes from seconds to milliseconds as in loadPhotos; DURATION
                    // and SIZE are passed as read.
                    LocalVideo video = new LocalVideo(album, album.getUri(), 
                            c.getInt(c.getColumnIndex(VideoColumns._ID)), 
                            c.getString(c.getColumnIndex(VideoColumns.BUCKET_ID)), 
                            c.getString(c.getColumnIndex(VideoColumns.TITLE)), 
                            c.getString(c.getColumnIndex(VideoColumns.DISPLAY_NAME)), 
                            c.getString(c.getColumnIndex(VideoColumns.DATA)), 
                            c.getString(c.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME)), 
                            null,
                            c.getString(c.getColumnIndex(VideoColumns.MIME_TYPE)),
                            c.getLong(c.getColumnIndex(VideoColumns.DURATION)),
                            c.getLong(c.getColumnIndex(VideoColumns.DATE_MODIFIED)) * 1000L, 
                            c.getLong(c.getColumnIndex(VideoColumns.DATE_TAKEN)),
                            c.getLong(c.getColumnIndex(VideoColumns.SIZE)),
                            c.getString(c.getColumnIndex(VideoColumns.RESOLUTION)));
                    videos.add(video);
                } while (c.moveToNext());
                c.close();
                return videos;
            }
        }
        
        return null;
    }
    
    /**
     * Turns a URI string into a UriPhoto by scheme: a content URI on the "media" authority is read
     * from the provider, a file URI from the file system, and any other gets a UriPhoto holding
     * only the URI. Only the media case can return null, when the query gives no cursor or no
     * rows.
     */
    public static UriPhoto getPhotoForUri(Context context, String path) {
        Uri uri = Uri.parse(path);
        UriPhoto uri_photo = null;
        if ("content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, IMAGE_PROJECTION,
                        null, null, null);
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this path too.
                if (cursor == null || cursor.moveToFirst() == false)
                    return null;
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent;
                // it reaches the caller after the cursor is closed.
                int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(ImageColumns._ID));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
                String bucketId =  cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_ID));
                String displayName =  cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DISPLAY_NAME));
                String bucketDisplayName =  cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME));
                String title =  cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.TITLE));
                String mimeType =  cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.MIME_TYPE));
                int rotation = cursor.getInt(cursor.getColumnIndexOrThrow(ImageColumns.ORIENTATION));
                long date_modify = cursor.getLong(cursor.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED)) * 1000;
                uri_photo = new UriPhoto(context, uri, photoId, title, 
                        displayName, filePath, bucketId, bucketDisplayName, 
                        mimeType, rotation, date_modify);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            int indexOf = path.indexOf("file://");
            String filePath = path.substring(indexOf + "file://".length());
            File file = new File(filePath);
            String name = file.getName();
            String absolutePath = file.getAbsolutePath();
            long lastModified = file.lastModified();
            // The file case has no MediaStore row, so it gets id -1, no bucket data, rotation 0
            // and the type image/jpeg whatever the file holds.
            uri_photo = new UriPhoto(context, uri, -1, name, name, 
                    absolutePath, null, null, "image/jpeg", 0, lastModified);
        } else {
            // Any other scheme keeps only the URI: the id is -1 and every other field is null or
            // 0.
            uri_photo = new UriPhoto(context, uri, -1, null, 
                    null, null, null, null, null, 0, 0);
        }
        
        return uri_photo;
    }
}
