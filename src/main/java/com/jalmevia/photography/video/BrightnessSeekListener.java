/*
 * Turns user drags on a seek bar into the activity window's screen brightness by rewriting the
 * window's layout attributes.
 */
package com.jalmevia.photography.video;

import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MovieViewActivity activity;

    BrightnessSeekListener(MovieViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Programmatic progress changes leave brightness untouched.
        if (fromUser) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Progress 50 gives 0.5, while anything under 0.1, such as 5 giving 0.05, is clamped
            // up to 0.1.
            float value = (float) progress / 100;
            lp.screenBrightness = value >= 0.1f ? value : 0.1f;
            window.setAttributes(lp);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
