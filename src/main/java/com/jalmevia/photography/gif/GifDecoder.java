/*
 * read() buffers the whole stream into data, and parse() walks its blocks once, recording each
 * frame's geometry, colour table and the offset of its compressed pixels. The pixels are
 * LZW-decoded again each time a frame is drawn, not kept. Frames are composited into the int
 * canvas, which is then copied into one shared Bitmap, so the bitmap returned earlier is
 * overwritten by later frames. Going backwards replays from frame 0, because each frame depends on
 * the ones before it. Every public method is synchronized on the decoder.
 */
package com.jalmevia.photography.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes an animated GIF (87a or 89a): global and local colour tables, LZW, transparency,
 * disposal methods and interlace. read() parses the whole file; the frames are then composited
 * one after another on a canvas, so advance() wraps to frame 0 after the last one and playback
 * loops. The decode thread and the UI thread (seek, step, restart, release) both call it.
 */
public class GifDecoder {

    /** read() results: 0 = ok, 1 = not a GIF or no frame, 2 = the stream could not be read, 3 = out of memory. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    public static final int STATUS_OUT_OF_MEMORY = 3;

    /**
     * Size of the LZW code table; decodePixels caps code width at 12 bits, so 4096 codes.
     */
    private static final int MAX_CODES = 4096;

    /**
     * The whole file. pos is a single cursor shared by parse and decodePixels, which is why
     * decodePixels resets it.
     */
    private byte[] data;
    private int pos;
    private int width;
    private int height;
    private int[] globalColorTable;
    private final List<Frame> frames = new ArrayList<Frame>();
    private int[] canvas;
    /**
     * Snapshot taken before drawing a frame with disposal 3, and restored before the following
     * frame.
     */
    private int[] savedCanvas;
    private Bitmap bitmap;
    /**
     * -1 means nothing is drawn yet; getDelay then gives -1 and getCurrentBitmap gives null.
     */
    private int frameIndex = -1;

    private static final class Frame {
        int x, y, w, h;
        boolean interlace;
        boolean transparency;
        int transIndex;
        int dispose;
        int delay;
        int[] colorTable;
        /**
         * Offset of the minimum-code-size byte, so decodePixels can re-read the frame at any time.
         */
        int dataStart;
    }

    /**
     * Reads and parses the GIF, reporting (total bytes, bytes read so far) through
     * callback.onLoadProgress while loading and callback.onLoaded() once it is loaded.
     */
    public synchronized int read(InputStream in, GifPlaybackCallback callback) {
        release();
        try {
            // available() is only an estimate, so progress reports max(total, bytes read) as the
            // total; with an estimate of 0, after 50000 bytes it reports (50000, 50000).
            int total = in.available();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(total, 4096));
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (callback != null) {
                    callback.onLoadProgress(Math.max(total, out.size()), out.size());
                }
            }
            data = out.toByteArray();
            int status = parse();
            if (status != STATUS_OK) {
                // A failed parse leaves no partial frames; getFrameCount is then 0, and advance
                // and seekTo return early.
                release();
                return status;
            }
            // A new int array is all zeros, i.e. fully transparent.
            canvas = new int[width * height];
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (callback != null) {
                callback.onLoaded();
            }
            return STATUS_OK;
        } catch (OutOfMemoryError e) {
            release();
            return STATUS_OUT_OF_MEMORY;
        } catch (IOException e) {
            release();
            return STATUS_OPEN_ERROR;
        }
    }

    public synchronized void release() {
        frames.clear();
        data = null;
        canvas = null;
        savedCanvas = null;
        globalColorTable = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        frameIndex = -1;
    }

    public synchronized int getFrameCount() {
        return frames.size();
    }

    /** Index of the frame now on the canvas, -1 before the first one. */
    public synchronized int getCurrentFrame() {
        return frameIndex;
    }

    public synchronized int getFrameIndex() {
        return frameIndex;
    }

    /** Delay of the current frame in ms, -1 when there is none. */
    public synchronized int getDelay() {
        return frameIndex < 0 ? -1 : frames.get(frameIndex).delay;
    }

    public synchronized Bitmap getCurrentBitmap() {
        return frameIndex < 0 ? null : bitmap;
    }

    public synchronized Bitmap getFrame() {
        return getCurrentBitmap();
    }

    /** Moves to the next frame, wrapping to the first after the last. */
    public synchronized void advance() {
        if (frames.isEmpty() || canvas == null) {
            return;
        }
        // Wraps modulo the frame count; with 3 frames, index 2 goes to 0, and the canvas is
        // cleared so each loop starts blank.
        int next = (frameIndex + 1) % frames.size();
        if (next == 0) {
            Arrays.fill(canvas, 0);
        }
        drawFrame(next);
    }

    /** Steps one frame back, from the first frame to the last. */
    public synchronized void stepFrame() {
        // From frame 0, or before any frame, this goes to the last frame. With no frames, seekTo
        // returns at once.
        seekTo(frameIndex <= 0 ? frames.size() - 1 : frameIndex - 1);
    }

    public synchronized void seekTo(int frame) {
        if (frames.isEmpty() || canvas == null) {
            return;
        }
        // Clamped to 0..count-1; with 4 frames, seekTo(9) lands on 3.
        frame = Math.max(0, Math.min(frame, frames.size() - 1));
        // A backward seek redraws from the start: at frame 5, seekTo(2) draws frames 0, 1 and 2
        // again.
        if (frame < frameIndex || frameIndex < 0) {
            frameIndex = -1;
        }
        while (frameIndex < frame) {
            advance();
        }
    }

    public synchronized void restart() {
        // Forces a redraw of frame 0 even when it is already current.
        frameIndex = -1;
        seekTo(0);
    }

    private int readByte() {
        // Past the end it reads 0. A truncated file therefore ends block loops (size 0) instead of
        // throwing.
        return pos < data.length ? data[pos++] & 0xff : 0;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    private int[] readColorTable(int size) {
        // Always 256 entries, so any 8-bit index is in range; entries past size stay 0, which is
        // transparent.
        int[] table = new int[256];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private void skipBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            pos += size;
        }
    }

    private int parse() {
        // 13 bytes are the 6-byte signature plus the 7 bytes read just below (2+2+1+1+1).
        if (data.length < 13 || !new String(data, 0, 6).matches("GIF8[79]a")) {
            return STATUS_FORMAT_ERROR;
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background colour index: disposal clears to transparent
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // Size is 2 << n entries: n=0 gives 2, n=7 gives 256.
            globalColorTable = readColorTable(2 << (packed & 7));
        }
        // Collects the timing, transparency and disposal values read before an image; the next
        // image takes them and a fresh Frame starts, so they apply to one image only.
        Frame control = new Frame();
        while (pos < data.length) {
            int code = readByte();
            if (code == 0x2C) {
                Frame frame = control;
                control = new Frame();
                frame.x = readShort();
                frame.y = readShort();
                frame.w = readShort();
                frame.h = readShort();
                packed = readByte();
                frame.interlace = (packed & 0x40) != 0;
                // A local table wins over the global one. With neither, it stays null and the
                // frame is dropped below.
                frame.colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
                frame.dataStart = pos;
                readByte(); // LZW minimum code size
                skipBlocks();
                if (frame.colorTable != null && frame.w > 0 && frame.h > 0) {
                    frames.add(frame);
                }
            } else if (code == 0x21) {
                // Any other extension is skipped whole. After the five fields here, skipBlocks
                // consumes the terminator.
                if (readByte() == 0xF9) {
                    readByte(); // block size, always 4
                    packed = readByte();
                    control.dispose = (packed >> 2) & 7;
                    control.transparency = (packed & 1) != 0;
                    // Stored in hundredths of a second, so 5 becomes 50 ms.
                    control.delay = readShort() * 10;
                    control.transIndex = readByte();
                }
                skipBlocks();
            } else {
                break; // 0x3B trailer, or data we can't read
            }
        }
        for (Frame frame : frames) {
            if (frame.delay == 0) {
                frame.delay = 100; // no or zero delay: the usual 100 ms
            }
        }
        return frames.isEmpty() || width <= 0 || height <= 0 ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    /** Applies the previous frame's disposal, then draws frame index over the canvas. */
    private void drawFrame(int index) {
        // The previous frame's disposal is applied first. Frame 0 needs none, because advance
        // cleared the canvas on wrap.
        if (index > 0) {
            Frame previous = frames.get(index - 1);
            if (previous.dispose == 2) {
                for (int y = previous.y; y < Math.min(previous.y + previous.h, height); y++) {
                    int start = y * width + previous.x;
                    // Clears the previous rectangle clipped to the canvas width: with x=90, w=20
                    // and width 100, 10 pixels per row.
                    Arrays.fill(canvas, start, start + Math.max(0, Math.min(previous.w, width - previous.x)), 0);
                }
            } else if (previous.dispose == 3 && savedCanvas != null) {
                System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
            }
        }
        Frame frame = frames.get(index);
        if (frame.dispose == 3) {
            // Taken before this frame is drawn, so the next frame restores the canvas as it was
            // without it.
            savedCanvas = canvas.clone();
        }
        byte[] pixels = decodePixels(frame);
        int pass = 0;
        // Interlaced rows arrive in four passes: every 8th from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1. With h=10, that is rows 0,8 / 4 / 2,6 / 1,3,5,7,9. row indexes
        // the decoded data in order, and line is the destination row.
        int step = frame.interlace ? 8 : 1;
        int line = 0;
        for (int row = 0; row < frame.h; row++) {
            while (frame.interlace && line >= frame.h && pass < 3) {
                pass++;
                line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
            }
            int y = frame.y + (frame.interlace ? line : row);
            line += step;
            // Rows below the canvas are skipped, but line has already advanced, so the pass order
            // stays intact.
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < frame.w && frame.x + col < width; col++) {
                int colorIndex = pixels[row * frame.w + col] & 0xff;
                // A transparent index leaves the canvas pixel as is, showing what lies beneath.
                if (frame.transparency && colorIndex == frame.transIndex) {
                    continue;
                }
                canvas[y * width + frame.x + col] = frame.colorTable[colorIndex];
            }
        }
        // The whole canvas is copied each time, not just the frame rectangle.
        bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
        frameIndex = index;
    }

    /** LZW-decodes the frame's colour indices; a truncated stream leaves the rest at 0. */
    private byte[] decodePixels(Frame frame) {
        byte[] pixels = new byte[frame.w * frame.h];
        pos = frame.dataStart;
        int minCodeSize = readByte();
        // Example: minimum size 8 gives clear 256, end 257, first free code 258, and codes start
        // at 9 bits.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int available = clear + 2;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear && code < MAX_CODES; code++) {
            suffix[code] = (byte) code;
        }
        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int blockLeft = 0;
        int out = 0;
        while (out < pixels.length) {
            // Bits are gathered least significant first, across sub-blocks; blockLeft counts the
            // bytes left in the current one.
            if (bits < codeSize) {
                if (blockLeft == 0) {
                    blockLeft = readByte();
                    // A zero-length sub-block or the end of data stops decoding, and the remaining
                    // pixels stay 0.
                    if (blockLeft == 0 || pos >= data.length) {
                        break;
                    }
                }
                datum |= readByte() << bits;
                bits += 8;
                blockLeft--;
                continue;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            // A code beyond the next free slot cannot be decoded, so decoding stops there.
            if (code == end || code > available) {
                break;
            }
            // The first code after a clear is a plain colour index and adds no table entry.
            if (oldCode == -1) {
                pixels[out++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code equal to the next free slot is not in the table yet. Its string is the
            // previous string followed by that string's first index, so first is pushed and
            // oldCode is expanded.
            if (code == available) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Follows the prefix chain, pushing suffixes last-to-first; the stack later pops them
            // in order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // The new entry is the previous string plus this string's first index. Once 4096 codes
            // exist, nothing more is added and the code width stays at 12.
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when the next code no longer fits: at 9 bits, available reaching
                // 512 switches to 10.
                if (available == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            oldCode = inCode;
            // The output is bounded by the pixel count, so extra data in the stream is ignored.
            while (top > 0 && out < pixels.length) {
                pixels[out++] = stack[--top];
            }
        }
        return pixels;
    }
}
