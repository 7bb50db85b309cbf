package com.jalmevia.photography.video;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MovieController controller;

    ProgressSeekListener(MovieController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        // When dragging the scrubber, make it show all the time.
        controller.show(3600000);
        controller.seeking = true;

        // Stop pending progress messages while the user is scrubbing;
        // they are restarted in onStopTrackingTouch().
        controller.handler.removeMessages(2);

        if (controller.callback != null) {
            controller.callback.onSeekStart();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Only user drags seek, and nothing happens while no player is attached.
        if (!fromuser || controller.player == null) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long duration = controller.player.getDuration();
        // Progress is read as thousandths of the duration, so 250 on a 120000 ms clip seeks to
        // 30000 ms; multiplying in long keeps long clips from overflowing int.
        long newposition = duration * progress / 1000L;
        controller.player.seekTo((int) newposition);
        if (controller.timeText != null) {
            controller.timeText.setText(controller.formatTime((int) newposition));
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        controller.seeking = false;
        controller.updateProgress();
        controller.updatePauseButton();
        // Replaces the hour-long display set in onStartTrackingTouch with the normal five-second
        // timeout.
        controller.show(5000);

        // Ensure that progress is properly updated in the future.
        controller.handler.sendEmptyMessage(2);

        if (controller.callback != null) {
            controller.callback.onSeekEnd();
        }
    }
}
