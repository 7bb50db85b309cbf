/*
 * Carries out GifActivity's screen updates, chosen by message.what: 0 shows load progress, 1 hides
 * the progress views and shows the controls, 2 logs a decoder setup failure with its reason and
 * shows an error text, 3 moves the frame progress, and 4 hides the controls.
 */
package com.jalmevia.photography.gif;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;

import com.jalmevia.photographyws.R;

final class GifHandler extends Handler {

    final GifActivity activity;

    GifHandler(GifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            // arg1 is the total and arg2 the bytes loaded. For 1500 of 2500000 the bar shows 1500
            // of 2500000 and the text reads "1.5 kB/2.5 MB".
            if (activity.progressBar != null && activity.sizeText != null) {
                int total = message.arg1;
                int loaded = message.arg2;
                activity.progressBar.setMax(total);
                activity.progressBar.setProgress(loaded);
                String totalText = GifActivity.formatBytes(total);
                String loadedText = GifActivity.formatBytes(loaded);
                activity.sizeText.setText((new StringBuilder()).append(loadedText).append("/").append(totalText).toString());
            }
        } else if (message.what == 1) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            if (activity.sizeText != null) {
                activity.sizeText.setVisibility(View.GONE);
            }
            activity.setControlsVisible(true, true);
        } else if (message.what == 2) {
            Log.e("GifPlayerActivity", (new StringBuilder()).append("can not initialize gif decoder, reason ").append(message.arg1).toString());
            if (activity.sizeText != null) {
                activity.sizeText.setVisibility(View.VISIBLE);
                activity.sizeText.setText(R.string.open_gif_error);
            }
        } else if (message.what == 3) {
            // arg1 carries the frame count and arg2 the current frame, so they are swapped to
            // match updateProgress's order.
            int frameCount = message.arg1;
            int currentFrame = message.arg2;
            activity.updateProgress(currentFrame, frameCount);
        } else if (message.what == 4) {
            ActionBar actionbar = activity.getSupportActionBar();
            // The check avoids playing a hide animation when a tap has already hidden the
            // controls.
            if (actionbar.isShowing()) {
                activity.setControlsVisible(false, true);
            }
        }
    }
}
