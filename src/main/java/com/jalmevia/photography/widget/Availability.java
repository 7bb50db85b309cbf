/*
 * Declares a single check that implementers answer with whether they are currently available.
 */
package com.jalmevia.photography.widget;

public interface Availability {

	public boolean isAvailable();
}
