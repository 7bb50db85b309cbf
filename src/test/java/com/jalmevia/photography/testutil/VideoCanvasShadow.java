package com.jalmevia.photography.testutil;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start command's VideoView. Robolectric binds SurfaceView's methods to SurfaceCanvasShadow
 * once that is installed, so a VideoView's shadow must be one too; like Robolectric's own
 * ShadowVideoView it plays nothing and keeps only the play state and the position sought to.
 */
@Implements(VideoView.class)
public class VideoCanvasShadow extends SurfaceCanvasShadow {
    private boolean playing;
    private int position;

    @Implementation
    protected void start() {
        playing = true;
    }

    @Implementation
    protected void pause() {
        playing = false;
    }

    @Implementation
    protected void stopPlayback() {
        playing = false;
    }

    @Implementation
    protected void suspend() {
    }

    @Implementation
    protected void resume() {
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected void seekTo(int msec) {
        position = msec;
    }

    @Implementation
    protected int getCurrentPosition() {
        return position;
    }

    @Implementation
    protected int getDuration() {
        return -1;
    }
}
