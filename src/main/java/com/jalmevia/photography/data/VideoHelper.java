/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalmevia.photography.data;

public final class VideoHelper {
}
