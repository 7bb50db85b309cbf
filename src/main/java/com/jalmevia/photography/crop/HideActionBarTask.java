package com.jalmevia.photography.crop;

/**
 * Posted by CropImageView to hide the action bar a while after the last gesture.
 */
final class HideActionBarTask implements Runnable {
    final CropImageView view;

    HideActionBarTask(CropImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.hideActionBar();
    }
}
