/*
 * Receives the outcome of a rename: either the new name, or error code 1 or 2.
 */
package com.jalmevia.photography.information;

public interface RenameListener {
    void onRenameError(int errorCode);

    void onNameChanged(String newName);
}
