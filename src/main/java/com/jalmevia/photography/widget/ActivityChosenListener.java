/*
 * Bridges the chooser model's selection callback to the IntentHandler held in
 * SetAsActionProvider.chooseListener, reading that field on every choice so a handler set later
 * still takes effect.
 */
package com.jalmevia.photography.widget;

import android.content.Intent;
import android.support.v7.internal.widget.ActivityChooserModel;

final class ActivityChosenListener implements
        ActivityChooserModel.OnChooseActivityListener {
    final SetAsActionProvider provider;

    ActivityChosenListener(SetAsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean onChooseActivity(ActivityChooserModel host,
                                          Intent intent) {
        boolean ret = false;
        // With no handler the result stays false, so the chooser model is not told that the intent
        // was handled.
        if (provider.chooseListener != null) {
            ret = provider.chooseListener.handleIntent(intent);
        }
        return ret;
    }

}
