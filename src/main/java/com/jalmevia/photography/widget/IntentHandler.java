package com.jalmevia.photography.widget;

import android.content.Intent;

/**
 * Callback interface for handling intents.
 */
public interface IntentHandler {
    /**
     * This method will handle the intent.
     */
    public boolean handleIntent(Intent intent);
}
