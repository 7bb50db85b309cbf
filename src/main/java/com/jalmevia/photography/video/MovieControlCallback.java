package com.jalmevia.photography.video;

import android.view.View;

/**
 * Events raised by the movie controls; the listeners skip the call when no callback is set.
 */
public interface MovieControlCallback {

    void onSkipBackward();

    void onSkipForward();

    void onVisibilityChanged();

    void onFullscreenToggle(final View v, boolean toggle);

    void onPlayPauseClick(final View v);

    void onNextClick(final View v);

    void onPreviousClick(final View v);

    void onSeekStart();

    void onSeekEnd();

    void onShowControls();

    void onHideControls();

}
