/*
 * Each click reschedules handler message 1 for 5000 ms later and reports a zoom-in to the
 * controller's callback when one is set.
 */
package com.jalmevia.photography.video;

import android.os.Message;
import android.view.View;

final class PreviousTimeoutClickListener implements View.OnClickListener {

    final MovieController controller;

    PreviousTimeoutClickListener(MovieController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        Message msg = controller.handler.obtainMessage(1);
        // Earlier pending copies are cleared first, so rapid clicks leave a single message whose
        // delay restarts from the last click.
        controller.handler.removeMessages(1);
        controller.handler.sendMessageDelayed(msg, 5000L);
        if (controller.callback != null) {
            controller.callback.onZoomIn();
        }
    }
}
