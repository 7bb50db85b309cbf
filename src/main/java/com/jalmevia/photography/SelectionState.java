package com.jalmevia.photography;

/**
 * Says whether an item may be selected and whether it is checked.
 */
public abstract interface SelectionState {
    
    public abstract boolean canSelect();
    
    public abstract boolean isChecked();
}
