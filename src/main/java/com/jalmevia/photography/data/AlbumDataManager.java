/*
 * Keeps one shared set of video albums, loaded through LocalMediaLoader.loadVideoAlbums. It holds
 * a full list and a list of albums that are not hidden. hide and show set an album's hidden flag
 * and keep the visible list in step, and removeAlbums drops albums from both lists. The getters
 * sort the stored list in place and return a shallow clone, or null before load has run. Unlike
 * AlbumDataCache, it has no way to clear or reset the shared instance.
 */
package com.jalmevia.photography.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public final class AlbumDataManager {
    
    private static AlbumDataManager instance = null;
    
    private ArrayList albums;
    private ArrayList visibleAlbums;
    
    private AlbumDataManager() {
        // Private constructor for singleton
    }
    
    public static AlbumDataManager getInstance() {
        if (instance == null) {
            instance = new AlbumDataManager();
        }
        return instance;
    }
    
    public final boolean isLoaded() {
        return (albums != null && visibleAlbums != null);
    }
    
    /**
     * Package-private; the sort order only reaches the loader, and the getters sort again on
     * request.
     */
    final void load(Context context, SortOrder order) {
        AlbumDataLoadResultBundle resultBundle = LocalMediaLoader.loadVideoAlbums(context, order);
        albums = resultBundle.getAllAlbums();
        visibleAlbums = resultBundle.getUnhiddenAlbums();
    }
    
    public final void hide(LocalAlbum album) {
        if (album != null) {
            album.setHidden(true);
            visibleAlbums.remove(album);
        }
    }
    
    public final void show(LocalAlbum album) {
        if (album != null) {
            album.setHidden(false);
            // Skips adding when the album is already visible, which keeps entries unique.
            if (!visibleAlbums.contains(album)) {
                visibleAlbums.add(album);
            }
        }
    }
    
    /**
     * Both lists are used without a null check, so load must come first.
     */
    public final void removeAlbums(LocalAlbum[] albumsToRemove) {
        if (albumsToRemove != null) {
            for (LocalAlbum album : albumsToRemove) {
                albums.remove(album);
                visibleAlbums.remove(album);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public final ArrayList getAlbums(SortOrder order) {
        if (albums == null) {
            return null;
        }
        if (order != null) {
            // This sorts the stored list in place, so the new order persists for later calls.
            Collections.sort(albums, order.createComparator());
        }
        return (ArrayList) albums.clone();
    }
    
    @SuppressWarnings("unchecked")
    public final ArrayList getVisibleAlbums(SortOrder order) {
        if (visibleAlbums == null) {
            return null;
        }
        if (order != null) {
            Collections.sort(visibleAlbums, order.createComparator());
        }
        return (ArrayList) visibleAlbums.clone();
    }

}
