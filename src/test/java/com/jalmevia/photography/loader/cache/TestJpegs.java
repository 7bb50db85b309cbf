package com.jalmevia.photography.loader.cache;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes small JPEG files for the loader tests, with an EXIF orientation when it is not 0.
 */
public final class TestJpegs {

    public static byte[] jpeg(int width, int height, int orientation, int exifPadding) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", plain);
        byte[] data = plain.toByteArray();
        // after SOI and the JFIF APP0 segment
        int split = 4 + ((data[4] & 0xff) << 8 | (data[5] & 0xff));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, split);
        if (orientation != 0) {
            // big-endian TIFF header, IFD0 at 8 with one SHORT entry: 0x0112 = orientation
            byte[] tiff = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
            int length = 2 + 6 + tiff.length + exifPadding;
            out.write(new byte[] {(byte) 0xff, (byte) 0xe1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
            out.write(tiff);
            out.write(new byte[exifPadding]);
        }
        out.write(data, split, data.length - split);
        return out.toByteArray();
    }

    public static File write(File file, int width, int height, int orientation, int exifPadding) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(width, height, orientation, exifPadding));
        out.close();
        return file;
    }
}
