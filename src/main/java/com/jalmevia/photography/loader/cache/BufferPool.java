package com.jalmevia.photography.loader.cache;

import com.jalmevia.photography.utils.ObjectPool;

/**
 * Shared 16 KiB byte buffers for decoding: the decoder's temp storage and the buffer of a
 * MarkableInputStream. Safe to use from any thread.
 */
public final class BufferPool {

	private static final int BUFFER_SIZE = 16384;

	private static final ObjectPool pool = new ObjectPool() {
		@Override
		protected Object create() {
			return new byte[BUFFER_SIZE];
		}

		@Override
		protected void reset(Object buffer) {
		}
	};

	public static byte[] obtain() {
		return (byte[]) pool.acquire();
	}

	/**
	 * Buffers that did not come from the pool (null or another size) are left out.
	 */
	public static void recycle(byte[] buffer) {
		if (buffer != null && buffer.length == BUFFER_SIZE) {
			pool.release(buffer);
		}
	}
}
