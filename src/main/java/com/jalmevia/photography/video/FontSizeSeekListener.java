/*
 * Forwards user changes on a seek bar to the activity's caption controller as the caption text
 * size, logging each new size.
 */
package com.jalmevia.photography.video;

import android.util.Log;
import android.widget.SeekBar;

final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MovieViewActivity activity;

    FontSizeSeekListener(MovieViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Programmatic progress updates never change the caption size.
        if (fromUser) {
            // With no caption controller the new size is dropped, not stored for later.
            if (activity.captionController != null) {
                Log.i("MovieView", "font size " + progress);
                activity.captionController.setCaptionTextSize(progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
