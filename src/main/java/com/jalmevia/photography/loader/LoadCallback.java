package com.jalmevia.photography.loader;

/**
 * Marker for the items the loader takes as keys: albums, photos and videos.
 */
public interface LoadCallback {
}
