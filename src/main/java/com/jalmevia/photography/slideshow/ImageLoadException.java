package com.jalmevia.photography.slideshow;

/**
 * Thrown when an attempt to load bitmap fails.
 */
public final class ImageLoadException extends Exception {
}
