/*
 * Listener that HideVideoAlbumsTask calls on the main thread: onHidden after hiding and onUnhidden
 * after unhiding.
 */
package com.jalmevia.photography.data;

public interface HideVideoAlbumsCallback {

    public void onHidden();

    public void onUnhidden();

}
