/*
 * Runs SlideshowActivity on the Camera album of the test media and checks what the show displays
 * over simulated time. The checks cover the title after each transition effect's duration, the
 * centre colour drawn to the surface, the step, rewind and play buttons, the position returned on
 * back, and music that follows the pause state. Effect and duration live in the default shared
 * preferences, and playWith() applies them by pausing and resuming the activity. titleAfter()
 * advances the clock itself, since a running pan-zoom never lets the looper go idle.
 */
package com.jalmevia.photography.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.testutil.SurfaceCanvasShadow;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceCanvasShadow.class)
public class SlideshowActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalAlbum camera;

    @Before
    public void fillMedia() {
        // Set before the media and the activity exist, so a show starts with effect "1" unless a
        // test changes it.
        setPreference("slideshow_effect", "1");
        TestMedia.setUp();
        // Looks up the Camera bucket's id, so the album handed to the activity matches the rows
        // TestMedia added.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"bucket_id"}, "bucket_display_name=?", new String[] {"Camera"}, null)) {
            c.moveToFirst();
            camera = new LocalAlbum(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", c.getString(0), "external", 0, 3);
        }
    }

    /**
     * The album travels as the "album" extra; setup() takes the activity to resumed, so the show
     * is already running.
     */
    private ActivityController<SlideshowActivity> start(Intent intent) {
        return Robolectric.buildActivity(SlideshowActivity.class,
                intent.setClass(context, SlideshowActivity.class).putExtra("album", camera)).setup();
    }

    /** Plays the show for millis in 10 ms steps; pan-zoom asks for its next frame at once, so idle() would never end. */
    private static CharSequence titleAfter(SlideshowActivity activity, int millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each 10 ms step runs at most four pending tasks, so 1500 ms is 150 steps; the cap keeps
        // a frame that re-posts itself from holding one step forever.
        for (int t = 0; t < millis; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 4 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
        // The action bar title carries the display name of the photo being shown.
        return activity.getSupportActionBar().getTitle();
    }

    /** The title shown for the photo at index, newest first: c, b, a. */
    private static String name(SlideshowActivity activity, int index) {
        return ((LocalPhoto) activity.photos.get(index)).getDisplayName();
    }

    /** The colour in the middle of the show's last frame. */
    private static int shownColor(SlideshowActivity activity) {
        // SurfaceCanvasShadow keeps the last bitmap drawn on the show's surface, so its centre
        // pixel is the photo on screen.
        Bitmap frame = ((SurfaceCanvasShadow) Shadow.extract(activity.slideshow)).getBitmap();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private void setPreference(String key, String value) {
        // commit() writes at once, so the value is in place before the activity next starts or
        // resumes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /** Starts a show, then plays it with the effect and a 2 s duration. */
    private ActivityController<SlideshowActivity> playWith(String effect) {
        setPreference("slideshow_effect", "1");
        ActivityController<SlideshowActivity> controller = start(new Intent());
        SlideshowActivity activity = controller.get();
        // the settings are read again when the show comes back, paused as the user left it
        activity.findViewById(R.id.btn_playback_play).performClick();
        setPreference("slideshow_effect", effect);
        setPreference("slideshow_duration", "2");
        controller.pause().resume();
        // A second click plays the show again with the new effect and the 2 s duration.
        activity.findViewById(R.id.btn_playback_play).performClick();
        return controller;
    }

    @Test
    public void eachEffectShowsTheNextPhotoAfterTheDuration() {
        // "1" slide, "2" fade, "3" short fade, anything else pan-zoom; newest photo first
        for (String effect : new String[] {"1", "2", "3", "0"}) {
            ActivityController<SlideshowActivity> controller = playWith(effect);
            SlideshowActivity activity = controller.get();
            // Calls to titleAfter add up: the first photo after 1500 ms, the second after 4000 ms
            // in all, past the 2 s duration.
            assertEquals(effect, name(activity, 0), titleAfter(activity, 1500));
            assertEquals(effect, name(activity, 1), titleAfter(activity, 2500));
            controller.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachEffectDrawsInPortraitAndPlaysOnFromAStepBack() {
        // the default screen is portrait; c is blue, b green
        for (String effect : new String[] {"1", "2", "3", "0"}) {
            ActivityController<SlideshowActivity> controller = playWith(effect);
            SlideshowActivity activity = controller.get();
            assertEquals(effect, name(activity, 0), titleAfter(activity, 500));
            assertEquals(effect, Color.BLUE, shownColor(activity));

            // Forward then rewind returns to the first photo while paused, and play starts it
            // again.
            activity.findViewById(R.id.btn_playback_forw).performClick();
            activity.findViewById(R.id.btn_playback_rew).performClick();
            activity.findViewById(R.id.btn_playback_play).performClick();
            // Checked 3500 ms after play, past the 2 s duration, by which time the second, green
            // photo is expected.
            assertEquals(effect, name(activity, 1), titleAfter(activity, 3500));
            assertEquals(effect, Color.GREEN, shownColor(activity));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void controlsStepAndPauseAndBackReturnsThePosition() {
        SlideshowActivity activity = start(new Intent()).get();
        activity.findViewById(R.id.btn_playback_forw).performClick();
        // Stepping forward also pauses, so the title then changes only because of the step.
        assertTrue(activity.slideshow.isPaused());
        assertEquals(name(activity, 1), titleAfter(activity, 50));
        activity.findViewById(R.id.btn_playback_rew).performClick();
        assertEquals(name(activity, 0), titleAfter(activity, 50));
        activity.findViewById(R.id.btn_playback_play).performClick();
        assertFalse(activity.slideshow.isPaused());

        activity.onBackPressed();
        // Back finishes with RESULT_OK and the current index under slideshow_back_pos, which is 0
        // after the rewind.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("slideshow_back_pos", -1));
    }

    @Test
    public void pickedMusicPlaysAndPausesWithTheShow() {
        // Every data source reports a 60000 ms length, so the player gets media info for the
        // picked file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<SlideshowActivity> controller = start(new Intent());
        SlideshowActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_pick_music);
        // The pick is answered through receiveResult, using the very intent the activity started.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri music = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(music));
        // Pausing and resuming after the result is when the picked music is expected to start.
        controller.pause().resume();
        assertTrue(activity.musicPlayer.player.isPlaying());

        // Each click on play toggles the pause, and the player follows it both ways.
        activity.findViewById(R.id.btn_playback_play).performClick();
        assertFalse(activity.musicPlayer.player.isPlaying());
        activity.findViewById(R.id.btn_playback_play).performClick();
        assertTrue(activity.musicPlayer.player.isPlaying());
    }
}
