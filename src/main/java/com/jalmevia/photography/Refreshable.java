/*
 * Declares one no-argument refresh() callback with no result.
 */
package com.jalmevia.photography;

public abstract interface Refreshable {
    
    public abstract void refresh();
}
