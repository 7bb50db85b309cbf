/*
 * Pauses playback, shows the play icon and restarts the 3-second auto-hide. It then restarts the
 * decoder and at once displays the frame the decoder reports, while playback stays paused.
 */
package com.jalmevia.photography.gif;

import android.view.View;

import com.jalmevia.photographyws.R;

final class RestartClickListener implements View.OnClickListener {

    final GifActivity activity;

    RestartClickListener(GifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.decodeTask.pause();
        activity.pauseButton.setImageResource(activity.decodeTask.isPaused() ? R.drawable.ic_play_circle_fill_blue_500 : R.drawable.ic_pause_circle_fill_blue_500);
        activity.handler.removeMessages(4);
        activity.handler.sendEmptyMessageDelayed(4, 3000L);
        activity.decoder.restart();
        activity.showCurrentFrame();
    }
}
