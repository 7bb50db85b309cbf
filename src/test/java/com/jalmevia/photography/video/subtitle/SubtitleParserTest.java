package com.jalmevia.photography.video.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
        List cues = SubtitleParser.parse(write("1\n00:00:01,000 --> 00:00:03,000\n你好，世界。\n今天天气很好。\n\n\n"
                + "2\n01:02:03,450 --> 01:02:05,000\n再见\n", "GB2312"));
        assertEquals(2, cues.size());
        SubtitleCue first = (SubtitleCue) cues.get(0);
        assertEquals("你好，世界。\n今天天气很好。\n", first.getText());
        assertEquals(1000, first.getStartTime());
        assertEquals(2000, first.getDuration());
        assertEquals(3723450, ((SubtitleCue) cues.get(1)).getStartTime());
    }

    @Test
    public void aMalformedTimeLineGivesNoCues() throws Exception {
        assertNull(SubtitleParser.parse(write("1\n00:00:01 --> 00:00:03\nHi\n", "UTF-8")));
    }
}
