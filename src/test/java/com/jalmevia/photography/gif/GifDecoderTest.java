/*
 * Builds a small GIF89a byte by byte and checks that GifDecoder reads it correctly. threeFrameGif
 * writes the header, the global palette and three frames, and frame writes each frame's control
 * extension, image descriptor and LZW data. The decoding test then advances through the frames,
 * checking delays, transparency, disposal, interlacing and the wrap back to frame 0.
 * GifActivityTest reuses threeFrameGif as its input.
 */
package com.jalmevia.photography.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    /**
     * Opaque ARGB values of palette entries 0, 1 and 2, compared directly with bitmap pixels.
     */
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

    /**
     * A 4x4 GIF89a of three frames: red (100 ms); green top-left quarter over transparent
     * (200 ms, disposal "restore to background"); blue rows 0 and 2 over transparent, interlaced
     * (300 ms).
     */
    static byte[] threeFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
        // Logical screen width and height, 4 each, as little-endian 16-bit values.
        out.write(4); out.write(0); out.write(4); out.write(0);
        // 0x81 sets the global-color-table flag with size field 1, giving 2^(1+1) = 4 entries.
        // Background index and aspect ratio are 0.
        out.write(0x81); out.write(0); out.write(0);
        int[] palette = {RED, GREEN, BLUE, 0xff000000};
        for (int color : palette) {
            // Only RGB is written and alpha is dropped; entry 3 (black) serves as the transparent
            // index in every frame.
            out.write(color >> 16 & 0xff); out.write(color >> 8 & 0xff); out.write(color & 0xff);
        }
        int[] first = new int[16], second = new int[16], third = new int[16];
        for (int i = 0; i < 16; i++) {
            // Indices 0, 1, 4 and 5 (x < 2, y < 2) are green, the top-left quarter; all other
            // pixels get transparent index 3.
            second[i] = (i % 4 < 2 && i < 8) ? 1 : 3;
            third[i] = i < 8 ? 2 : 3; // stream rows 0,1 are image rows 0,2 when interlaced
        }
        // Delays are in hundredths of a second, so 10 means 100 ms.
        frame(out, first, 10, 0, false);
        frame(out, second, 20, 2, false);
        frame(out, third, 30, 0, true);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void frame(ByteArrayOutputStream out, int[] indices, int delay, int dispose, boolean interlace) {
        out.write(0x21); out.write(0xF9); out.write(4);
        // The packed byte holds disposal in bits 2–4 and the transparency flag in bit 0; dispose 2
        // gives 2 << 2 | 1 = 9. Next come the delay's low and high bytes, transparent index 3 and
        // the block terminator.
        out.write(dispose << 2 | 1); out.write(delay); out.write(0); out.write(3); out.write(0);
        out.write(0x2C); out.write(0); out.write(0); out.write(0); out.write(0);
        // An image descriptor at (0,0) sized 4×4 with no local palette; 0x40 is the interlace bit.
        out.write(4); out.write(0); out.write(4); out.write(0); out.write(interlace ? 0x40 : 0);
        // LZW minimum code size 2 makes 4 the clear code and 5 the end code, with codes starting 3
        // bits wide.
        out.write(2);
        // a clear code before every index keeps the codes 3 bits wide
        long bits = 0; int count = 0;
        ByteArrayOutputStream lzw = new ByteArrayOutputStream();
        // One pass beyond the last index emits the end code.
        for (int i = 0; i <= indices.length; i++) {
            int[] codes = i < indices.length ? new int[]{4, indices[i]} : new int[]{5};
            for (int code : codes) {
                // Codes are packed least-significant bit first; clear 4 then index 1 gives 100
                // then 001, which is 0b001100 in the low six bits.
                bits |= (long) code << count;
                count += 3;
                while (count >= 8) { lzw.write((int) (bits & 0xff)); bits >>= 8; count -= 8; }
            }
        }
        // Flushes the leftover bits: 33 codes × 3 = 99 bits, which is 12 full bytes plus 3 bits,
        // 13 bytes in all.
        if (count > 0) lzw.write((int) bits);
        // All the data fits in one sub-block, whose length byte (13) precedes it, and a zero block
        // ends the image.
        out.write(lzw.size());
        out.write(lzw.toByteArray(), 0, lzw.size());
        out.write(0);
    }

    @Test
    public void decodesFramesWithDelaysTransparencyDisposalAndInterlaceAndLoops() {
        GifDecoder decoder = new GifDecoder();
        // read returns 0 on success; the test below expects 1 for data that is not a GIF.
        assertEquals(0, decoder.read(new ByteArrayInputStream(threeFrameGif()), null));
        assertEquals(3, decoder.getFrameCount());
        // Before the first advance there is no current frame (-1) and no bitmap.
        assertEquals(-1, decoder.getCurrentFrame());
        assertNull(decoder.getCurrentBitmap());

        decoder.advance();
        assertEquals(100, decoder.getDelay());
        assertEquals(RED, decoder.getCurrentBitmap().getPixel(3, 3));

        decoder.advance();
        Bitmap second = decoder.getCurrentBitmap();
        assertEquals(200, decoder.getDelay());
        assertEquals(GREEN, second.getPixel(1, 1));
        // Pixel (3,3) is transparent in frame two, so it keeps frame one's red.
        assertEquals(RED, second.getPixel(3, 3)); // transparent pixels keep the frame below

        decoder.advance();
        Bitmap third = decoder.getCurrentBitmap();
        assertEquals(300, decoder.getDelay());
        assertEquals(BLUE, third.getPixel(0, 0));
        assertEquals(BLUE, third.getPixel(0, 2));
        assertEquals(0, third.getPixel(0, 1)); // the second frame was disposed to transparent

        decoder.advance();
        // Advancing past the last frame wraps back to frame 0.
        assertEquals(0, decoder.getCurrentFrame());
        assertEquals(RED, decoder.getFrame().getPixel(0, 0));

        decoder.seekTo(1);
        assertEquals(GREEN, decoder.getFrame().getPixel(0, 0));
        // restart returns to frame 0, whose bitmap is red again.
        decoder.restart();
        assertEquals(0, decoder.getFrameIndex());
        assertEquals(RED, decoder.getFrame().getPixel(0, 0));
    }

    @Test
    public void rejectsWhatIsNotAGif() {
        assertEquals(1, new GifDecoder().read(new ByteArrayInputStream("PNG not a gif".getBytes()), null));
    }
}
