package com.jalmevia.photography.loader;

/**
 * Marks the items the image loader is handed as keys (albums, photos, videos); it has no members.
 */
public interface LoadCallback {
}
