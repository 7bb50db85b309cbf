package com.jalmevia.photography.loader.cache;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF orientation tag from the head of a JPEG stream. It only reads forward (no
 * skip), so a mark set before it can rewind the stream.
 */
public class ExifReader {

	private static final int TAG_ORIENTATION = 0x0112;

	private InputStream in;

	public ExifReader(InputStream in) {
		this.in = in;
	}

	/**
	 * Returns the orientation (1 to 8), or 0 when the stream is no JPEG or has no such tag.
	 */
	public int readOrientation() throws IOException {
		if (readByte() != 0xFF || readByte() != 0xD8) {
			return 0;
		}
		while (true) {
			if (readByte() != 0xFF) {
				return 0;
			}
			int marker = readByte();
			while (marker == 0xFF) {
				marker = readByte();
			}
			// Start of scan or end of image: the header is over.
			if (marker == 0xDA || marker == 0xD9) {
				return 0;
			}
			int length = (readByte() << 8 | readByte()) - 2;
			if (length < 0) {
				return 0;
			}
			byte[] segment = new byte[length];
			readFully(segment);
			if (marker == 0xE1 && length > 14 && segment[0] == 'E' && segment[1] == 'x' && segment[2] == 'i'
					&& segment[3] == 'f' && segment[4] == 0 && segment[5] == 0) {
				return readTiffOrientation(segment, 6);
			}
		}
	}

	/**
	 * Looks for the orientation among the IFD0 entries of the TIFF block that starts at start.
	 */
	private static int readTiffOrientation(byte[] data, int start) {
		boolean little;
		if (data[start] == 'I' && data[start + 1] == 'I') {
			little = true;
		} else if (data[start] == 'M' && data[start + 1] == 'M') {
			little = false;
		} else {
			return 0;
		}
		int ifd = start + readInt(data, start + 4, 4, little);
		if (ifd < start || ifd + 2 > data.length) {
			return 0;
		}
		int count = readInt(data, ifd, 2, little);
		for (int i = 0; i < count; i++) {
			int entry = ifd + 2 + i * 12;
			if (entry + 12 > data.length) {
				return 0;
			}
			if (readInt(data, entry, 2, little) == TAG_ORIENTATION) {
				return readInt(data, entry + 8, 2, little);
			}
		}
		return 0;
	}

	private static int readInt(byte[] data, int offset, int size, boolean little) {
		int value = 0;
		for (int i = 0; i < size; i++) {
			int b = data[little ? offset + size - 1 - i : offset + i] & 0xFF;
			value = value << 8 | b;
		}
		return value;
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private void readFully(byte[] data) throws IOException {
		int done = 0;
		while (done < data.length) {
			int n = in.read(data, done, data.length - done);
			if (n < 0) {
				throw new EOFException();
			}
			done += n;
		}
	}
}
