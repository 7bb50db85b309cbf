/*
 * Each tap toggles the decode task between paused and playing, sets the icon to match the new
 * state, and restarts the 3-second countdown after which message 4 hides the controls.
 */
package com.jalmevia.photography.gif;

import android.view.View;

import com.jalmevia.photographyws.R;

final class PauseClickListener implements View.OnClickListener {

    final GifActivity activity;

    PauseClickListener(GifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.decodeTask.isPaused()) {
            activity.decodeTask.pause();
        } else {
            activity.decodeTask.resume();
        }
        activity.pauseButton.setImageResource(activity.decodeTask.isPaused() ? R.drawable.ic_play_circle_fill_blue_500 : R.drawable.ic_pause_circle_fill_blue_500);
        activity.handler.removeMessages(4);
        activity.handler.sendEmptyMessageDelayed(4, 3000L);
    }
}
