/*
 * A Comparator over media items that adds no methods of its own.
 */
package com.jalmevia.photography.data;

import java.util.Comparator;

public interface MediaComparator<T> extends Comparator<T> {
}
