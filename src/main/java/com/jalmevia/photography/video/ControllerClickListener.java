/*
 * Each click toggles playback through the controller and then calls its show method with 5000, the
 * same value used when seeking ends.
 */
package com.jalmevia.photography.video;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {

    final MovieController controller;

    ControllerClickListener(MovieController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.togglePlayback();
        controller.show(5000);
    }
}
