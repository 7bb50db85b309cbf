/*
 * Declares one callback, onResult, receiving a result as a plain Object.
 */
package com.jalmevia.photography;

public abstract interface ResultCallback {
    
    public abstract void onResult(Object result);
}
