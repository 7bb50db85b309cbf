/*
 * Receives the share target chosen from a ShareActionProvider; returning true marks the choice as
 * handled.
 */
package com.jalmevia.photography.widget;

import android.content.Intent;

public interface ShareActivityListener {

    boolean onActivityChosen(ShareActionProvider provider, Intent intent);
    
}
