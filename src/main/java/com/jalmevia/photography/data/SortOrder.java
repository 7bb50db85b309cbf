/*
 * Nine sort choices, three each for albums, photos and videos, each pairing a comparator class for
 * in-memory sorting with an optional SQL ORDER BY clause and a label returned by toString.
 * LocalMediaLoader passes getSortClause to its item queries, which fall back to date taken when it
 * is null, and uses createComparator when sorting lists.
 */
package com.jalmevia.photography.data;

import android.provider.MediaStore;

public enum SortOrder {
    
    /**
     * Album orders have no SQL clause; album lists are sorted only in memory by loadImageAlbums
     * and loadVideoAlbums.
     */
    SORT_ALBUM_BY_ALPHABETICAL (AlphabeticalAlbumComparator.class, null, "album_alphabetical", 0), 
    SORT_ALBUM_BY_LATEST (LatestAlbumComparator.class, null, "album_latest_first", 1), 
    SORT_ALBUM_BY_OLDEST (OldestAlbumComparator.class, null, "album_oldest_first", 2),
    
    SORT_PHOTO_BY_ALPHABETICAL (AlphabeticalPhotoComparator.class, MediaStore.Audio.Media.TITLE + " ASC", "photo_alphabetical", 3), 
    SORT_PHOTO_BY_LATEST (LatestPhotoComparator.class, MediaStore.Images.Media.DATE_TAKEN + " DESC", "photo_latest_first", 4), 
    SORT_PHOTO_BY_OLDEST (OldestPhotoComparator.class, MediaStore.Images.Media.DATE_TAKEN + " ASC", "photo_oldest_first", 5),
    
    SORT_VIDEO_BY_ALPHABETICAL (AlphabeticalVideoComparator.class, MediaStore.Audio.Media.TITLE + " ASC", "video_alphabetical", 6), 
    SORT_VIDEO_BY_LATEST (LatestVideoComparator.class, MediaStore.Images.Media.DATE_TAKEN + " DESC", "video_latest_first", 7), 
    SORT_VIDEO_BY_OLDEST (OldestVideoComparator.class, MediaStore.Images.Media.DATE_TAKEN + " ASC", "video_oldest_first", 8);
    
    private Class comparatorClass;
    private String sortClause;
    private String label;
    private int position;
    
    private SortOrder(Class comparator, String sortClause, String label, int position) {
        this.comparatorClass = comparator;
        this.sortClause = sortClause;
        this.label = label;
        this.position = position;
    }
    
    /**
     * Makes a fresh comparator on each call through the class's no-argument constructor; on a
     * reflection failure it prints the stack trace and returns null, which Collections.sort treats
     * as natural ordering.
     */
    public final MediaComparator createComparator() {
        try {
            return comparatorClass == null ? null : (MediaComparator) comparatorClass.newInstance();
            
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    public final String getSortClause() {
        return sortClause;
    }
    
    @Override
    public final String toString() {
        return label;
    }
    
}
