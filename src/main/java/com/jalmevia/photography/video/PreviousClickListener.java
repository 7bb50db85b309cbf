/*
 * Each click restarts the controller's timeout and then passes the clicked view to the callback's
 * previous handler when a callback is set.
 */
package com.jalmevia.photography.video;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {

    final MovieController controller;

    PreviousClickListener(MovieController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.restartTimeout();

        if (controller.callback != null) {
            controller.callback.onPreviousClick(v);
        }
    }
}
