package com.jalmevia.photography;

/**
 * Lets the top screen handle Back and Up itself; each returns true when it did.
 */
public abstract interface SelectionState {
    
    public abstract boolean handleUp();
    
    public abstract boolean handleBack();
}
