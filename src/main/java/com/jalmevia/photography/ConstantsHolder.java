/*
 * Declares an empty public final class with no fields or methods.
 */
package com.jalmevia.photography;

public final class ConstantsHolder {
}
