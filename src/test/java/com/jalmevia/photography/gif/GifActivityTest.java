/*
 * Exercises GifActivity end to end and GifDecodeTask's error path. The first test registers
 * MediaProviderStandIn for the media authority and writes the three-frame GIF from GifDecoderTest.
 * It scans the GIF so it gets a row, then opens the activity on that row's content URI. After
 * polling until a frame is drawn, it drives pause, rew and ffwd and reads the decoder's current
 * frame after each. The second test runs the task's doInBackground on a missing file and checks
 * the error text.
 */
package com.jalmevia.photography.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalmevia.photography.testhost.MediaProviderStandIn;
import com.jalmevia.photographyws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {

    @Test
    public void playsPausesAndStepsAGifFromTheMediaProvider() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        File gif = new File(Environment.getExternalStorageDirectory(), "Download/anim.gif");
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(GifDecoderTest.threeFrameGif());
        }
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), gif.getParentFile());
        Uri uri;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null)) {
            c.moveToFirst();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }

        ActivityController<GifActivity> controller = Robolectric.buildActivity(GifActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/gif")).setup();
        GifActivity activity = controller.get();
        // Waits up to 250 × 20 ms, about 5 s, for the decode thread to post its first frame to the
        // image view.
        for (int i = 0; i < 250 && activity.imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.decoder.getFrameCount());
        assertTrue(activity.controlsReady);

        activity.findViewById(R.id.pause).performClick();
        assertTrue(activity.decodeTask.isPaused());
        int frame;
        do { // the decode thread may show one more frame before it waits
            frame = activity.decoder.getCurrentFrame();
            Thread.sleep(300);
        } while (frame != activity.decoder.getCurrentFrame());
        synchronized (activity.decodeTask) { // a wakeup while still paused holds the frame
            activity.decodeTask.notifyAll();
        }
        // 500 ms is longer than any frame's delay, so a decoder that had resumed would have moved
        // on.
        Thread.sleep(500);
        assertEquals(frame, activity.decoder.getCurrentFrame());
        activity.findViewById(R.id.rew).performClick();
        // rew steps back one frame with wrap-around: (frame + 2) % 3 equals frame − 1 mod 3, so
        // from 1 it goes to 0 and from 0 to 2.
        assertEquals((frame + 2) % 3, activity.decoder.getCurrentFrame());
        activity.findViewById(R.id.ffwd).performClick();
        assertEquals(0, activity.decoder.getCurrentFrame());
        activity.findViewById(R.id.rew).performClick(); // from the first frame to the last
        assertEquals(2, activity.decoder.getCurrentFrame());

        activity.findViewById(R.id.pause).performClick();
        // The same button toggles, so a second click resumes decoding.
        assertFalse(activity.decodeTask.isPaused());
        controller.pause().stop().destroy();
    }

    @Test
    public void aGifThatCannotBeOpenedShowsTheError() {
        GifActivity activity = Robolectric.buildActivity(GifActivity.class).setup().get();
        activity.decoder = new GifDecoder();
        // doInBackground is called directly on the test thread. Only its failure report, posted to
        // the main looper, needs idling.
        new GifDecodeTask(activity, new File(Environment.getExternalStorageDirectory(), "gone.gif").getPath()).doInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        // The open failure is reported in sizeText.
        assertEquals(activity.getString(R.string.open_gif_error), activity.sizeText.getText().toString());
    }
}
