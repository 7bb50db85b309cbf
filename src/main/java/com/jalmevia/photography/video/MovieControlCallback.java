/*
 * Receives a movie controller's events: zoom, pause and resume, caption toggling, showing and
 * hiding controls, next and previous clicks, and seeking.
 */
package com.jalmevia.photography.video;

import android.view.View;

public interface MovieControlCallback {

    void onZoomIn();

    void onZoomOut();

    void onPlaybackPaused();

    void onCaptionToggle(final View v, boolean checked);

    void onShowControls(final View v);

    void onNextClick(final View v);

    void onPreviousClick(final View v);

    void onSeekStart();

    void onSeekEnd();

    void onPlaybackResumed();

    void onHideControls();

}
