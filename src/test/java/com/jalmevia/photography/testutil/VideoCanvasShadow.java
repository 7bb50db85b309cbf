package com.jalmevia.photography.testutil;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import com.jalmevia.photography.testhost.MediaProviderStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The start command's VideoView, a stand-in for the device's video playback. Robolectric binds
 * SurfaceView's methods to SurfaceCanvasShadow once that is installed, so a VideoView's shadow must
 * be one too. It shows no frames but plays by the clock: once its Uri is set it becomes prepared
 * (the OnPreparedListener, on the main looper), its duration is the file's (from the MP4 header),
 * its position moves on with the clock while it plays and with seekTo, and at the end it stops and
 * calls the OnCompletionListener.
 */
@Implements(VideoView.class)
public class VideoCanvasShadow extends SurfaceCanvasShadow {
    @RealObject private VideoView video;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            hold();
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(null);
        }
    };
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private boolean prepared;
    private boolean playing;
    private boolean suspended;
    private int duration;
    private int position;
    private long since = -1; // the clock when the position last moved on, -1 while it stands

    @Implementation
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Implementation
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Implementation
    protected void setVideoURI(Uri uri, Map<String, String> headers) {
        hold();
        prepared = false;
        position = 0;
        try (InputStream in = video.getContext().getContentResolver().openInputStream(uri)) {
            duration = (int) MediaProviderStandIn.mp4Duration(in);
        } catch (IOException e) {
            duration = 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(null);
                go();
            }
        });
    }

    @Implementation
    protected void start() {
        playing = true;
        go();
    }

    @Implementation
    protected void pause() {
        hold();
        playing = false;
    }

    @Implementation
    protected void stopPlayback() {
        pause();
        prepared = false;
    }

    @Implementation
    protected void suspend() {
        hold();
        suspended = true;
    }

    @Implementation
    protected void resume() {
        suspended = false;
        go();
    }

    @Implementation
    protected boolean isPlaying() {
        return since >= 0;
    }

    @Implementation
    protected void seekTo(int msec) {
        boolean moving = since >= 0;
        hold();
        position = msec;
        if (moving) go();
    }

    @Implementation
    protected int getCurrentPosition() {
        return since < 0 ? position : (int) Math.min(duration, position + SystemClock.uptimeMillis() - since);
    }

    @Implementation
    protected int getDuration() {
        return prepared ? duration : -1;
    }

    /** The position moves on from now, if it is to play and can, until the end. */
    private void go() {
        if (playing && prepared && !suspended && since < 0) {
            since = SystemClock.uptimeMillis();
            handler.postDelayed(end, duration - position);
        }
    }

    /** The position stands where it is. */
    private void hold() {
        position = getCurrentPosition();
        since = -1;
        handler.removeCallbacks(end);
    }
}
