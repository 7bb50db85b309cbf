/*
 * Declares three modes, None, Move and Grow, with no data or behavior of their own.
 */
package com.jalmevia.photography.crop;

public enum CropMode {
    None, Move, Grow
}
