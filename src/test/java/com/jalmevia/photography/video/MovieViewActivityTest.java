/*
 * Robolectric tests that resolve an ACTION_VIEW intent for an mp4 file to MovieViewActivity, then
 * drive playback through the pause control and the completion listener. The subtitle tests put an
 * .srt file beside the video, wait for the caption controller's background load to turn sync on,
 * then step the main looper's clock and check what the caption view shows.
 */
package com.jalmevia.photography.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalmevia.photographyws.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MovieViewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Resolves a VIEW of the video against the manifest, as Android does, and starts the player. */
    private MovieViewActivity play(File video) {
        // The MIME type is set explicitly, so matching against the manifest's intent filter goes
        // by video/mp4 and not by the file's contents.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // If no activity matches, info is null and this line throws NullPointerException instead
        // of failing the assertion.
        assertEquals(MovieViewActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MovieViewActivity.class, intent).setup().get();
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void playsPausesOnTheControlAndFinishesAtTheEnd() throws Exception {
        MovieViewActivity activity = play(write("clip.mp4", new byte[16]));
        VideoView video = (VideoView) activity.findViewById(R.id.surface_view);
        assertTrue(video.isPlaying());

        // The pause button belongs to the caption controller's controls, so it is looked up from
        // their root view and not from the activity's layout.
        activity.captionController.getControls().getRootView().findViewById(R.id.pause).performClick();
        assertFalse(video.isPlaying());

        // Calls the listener directly instead of playing to the end, so no clock is needed;
        // completion must finish the activity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    /** The subtitles load on a thread of their own: waits until the sync is on. */
    private static void awaitSubtitles(MovieViewActivity activity) throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 s, each idling the main looper so posted work runs;
        // if sync never turns on, the loop just ends and the caption checks fail.
        for (int i = 0; i < 100 && !activity.captionController.syncEnabled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheSidecarSubtitleAtItsTime() throws Exception {
        // Written before play, beside clip.mp4 with the same base name: one cue shown from 2000 to
        // 4000 ms.
        write("clip.srt", "1\n00:00:02,000 --> 00:00:04,000\nHello there\n\n".getBytes("UTF-8"));
        MovieViewActivity activity = play(write("clip.mp4", new byte[16]));
        TextView caption = (TextView) activity.findViewById(R.id.caption);
        awaitSubtitles(activity);
        // 1800 ms is before the cue's start, 1800 + 400 = 2200 is inside it, and 2200 + 2000 =
        // 4200 is past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals("", caption.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Hello there", caption.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("", caption.getText().toString());
    }

    @Test
    public void showsTheNextSubtitleAfterAPauseAndPlay() throws Exception {
        write("clip.srt", "1\n00:00:02,000 --> 00:00:04,000\nHello there\n\n".getBytes("UTF-8"));
        MovieViewActivity activity = play(write("clip.mp4", new byte[16]));
        TextView caption = (TextView) activity.findViewById(R.id.caption);
        awaitSubtitles(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View pause = activity.captionController.getControls().getRootView().findViewById(R.id.pause);
        // Two clicks on the one button: the first pauses, the second plays again.
        pause.performClick();
        pause.performClick();
        // the host's video stands at 0, so the cue is 2 s ahead again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals("Hello there", caption.getText().toString());
    }
}
