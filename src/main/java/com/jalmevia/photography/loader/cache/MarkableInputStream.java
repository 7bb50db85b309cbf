package com.jalmevia.photography.loader.cache;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered stream over a pooled buffer (it grows as the mark needs) whose mark keeps the largest
 * read limit asked for, so that a decoder's own small mark(), made at the same position, cannot
 * shorten the caller's.
 */
public class MarkableInputStream extends BufferedInputStream {

	public MarkableInputStream(InputStream in, byte[] buffer) {
		super(in, 1);
		buf = buffer;
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(Math.max(readlimit, marklimit));
	}
}
