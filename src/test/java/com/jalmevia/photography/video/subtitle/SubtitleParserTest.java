/*
 * Tests SubtitleParser.parse on SRT text in a charset other than UTF-8 and with a malformed time
 * line, and SubtitleManager sessions, which load a file on another thread and report to a
 * SubtitleListener. The last test checks that a session ended before its load completes never
 * reports.
 */
package com.jalmevia.photography.video.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubtitleParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String text, String charset) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
        }
        return file;
    }

    @Test
    public void readsCuesOfAFileInItsOwnCharset() throws Exception {
        // The bytes are GB2312 and no charset is passed, so the parser must find the encoding
        // itself; the extra blank lines after the first cue still give two cues.
        List cues = SubtitleParser.parse(write("1\n00:00:01,000 --> 00:00:03,000\n你好，世界。\n今天天气很好。\n\n\n"
                + "2\n01:02:03,450 --> 01:02:05,000\n再见\n", "GB2312"));
        assertEquals(2, cues.size());
        SubtitleCue first = (SubtitleCue) cues.get(0);
        assertEquals("你好，世界。\n今天天气很好。\n", first.getText());
        assertEquals(1000, first.getStartTime());
        // Duration is end minus start: 3000 - 1000 = 2000.
        assertEquals(2000, first.getDuration());
        // 01:02:03,450 is 3600000 + 120000 + 3000 + 450 = 3723450 ms.
        assertEquals(3723450, ((SubtitleCue) cues.get(1)).getStartTime());
    }

    @Test
    public void aMalformedTimeLineGivesNoCues() throws Exception {
        // Times without milliseconds make parse return null, not an empty list.
        assertNull(SubtitleParser.parse(write("1\n00:00:01 --> 00:00:03\nHi\n", "UTF-8")));
    }

    /** Counts down on onLoaded, or on onError when error is true. */
    private static SubtitleListener listener(final CountDownLatch latch, final boolean error) {
        return new SubtitleListener() {
            @Override
            public void onLoaded() {
                // Counting only the awaited callback leaves the latch at 1 if the other one fires,
                // so the await times out.
                if (!error) latch.countDown();
            }

            @Override
            public void onError() {
                if (error) latch.countDown();
            }
        };
    }

    @Test
    public void aSessionReportsAMalformedFileAndFindsTheCueShowing() throws Exception {
        SubtitleManager manager = SubtitleManager.getInstance();
        CountDownLatch failed = new CountDownLatch(1);
        manager.startSession(write("1\n00:00:01 --> 00:00:03\nHi\n", "UTF-8"), listener(failed, true));
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        manager.endSession();

        CountDownLatch loaded = new CountDownLatch(1);
        manager.startSession(write("1\n00:00:01,000 --> 00:00:03,000\nHi\n\n2\n00:00:04,000 --> 00:00:05,000\nBye\n", "UTF-8"),
                listener(loaded, false));
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals("Hi\n", manager.getCueAt(2000).getText());
        // 3000 ms is the first cue's end, and the next cue is expected there although it starts
        // only at 4000 ms.
        assertEquals("Bye\n", manager.getCueAt(3000).getText());
    }

    @Test
    public void anEndedSessionsLoaderPublishesNothing() throws Exception {
        SubtitleManager manager = SubtitleManager.getInstance();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        // the first file is still being read when its session ends and the next one starts
        synchronized (manager.lock) {
            manager.startSession(write("1\n00:00:01,000 --> 00:00:03,000\nOld\n", "UTF-8"), listener(first, false));
            manager.endSession();
            manager.startSession(write("1\n00:00:01,000 --> 00:00:03,000\nNew\n", "UTF-8"), listener(second, false));
        }
        assertTrue(second.await(5, TimeUnit.SECONDS));
        assertFalse(first.await(500, TimeUnit.MILLISECONDS));
        // At 0 ms, before the cue's 1000 ms start, the new file's cue is still the one returned.
        assertEquals("New\n", manager.getCueAt(0).getText());
    }
}
