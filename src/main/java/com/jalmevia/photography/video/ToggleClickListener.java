/*
 * Flips the caption toggle on each click, then shows the caption size label and bar while it is
 * checked and hides both otherwise.
 */
package com.jalmevia.photography.video;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

    final MovieController controller;

    ToggleClickListener(MovieController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.captionToggle.toggle();
        controller.captionSizeLabel.setVisibility(controller.captionToggle.isChecked() ? View.VISIBLE : View.GONE);
        // The inverted condition gives the same result as the label's, so label and bar always
        // share one visibility.
        controller.captionSizeBar.setVisibility(!controller.captionToggle.isChecked() ? View.GONE : View.VISIBLE);
    }
}
