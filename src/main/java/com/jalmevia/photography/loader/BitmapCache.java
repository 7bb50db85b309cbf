package com.jalmevia.photography.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The process-wide bitmap cache: a memory LRU of about an eighth of the heap, backed by JPEG files
 * in the app's cache folder. Evicted bitmaps are not recycled, as they may still be on screen.
 */
public final class BitmapCache {

	private static BitmapCache instance;

	private LruCache<String, BitmapEntry> memory;
	private File diskDir;

	private BitmapCache(Context context) {
		memory = new LruCache<String, BitmapEntry>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapEntry entry) {
				// Four bytes a pixel; width and height stay readable after a recycle.
				return entry.getWidth() * entry.getHeight() * 4;
			}
		};
		diskDir = new File(context.getCacheDir(), "thumbs");
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	public BitmapEntry getFromThumb(String key) {
		return memory.get(key);
	}

	public BitmapEntry getFromMemory(String key) {
		return memory.get(key);
	}

	public void putInThumb(String key, BitmapEntry entry) {
		memory.put(key, entry);
	}

	public void putInMemory(String key, BitmapEntry entry) {
		memory.put(key, entry);
	}

	public void remove(String key) {
		memory.remove(key);
	}

	/**
	 * Returns null when the key has no file or it cannot be decoded.
	 */
	public Bitmap getFromDisk(String key) {
		File file = new File(diskDir, key);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeFile(file.getPath(), ops);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Written to a temporary file first, so getFromDisk never reads a partly written one.
	 */
	public void putOnDisk(String key, Bitmap bitmap) {
		diskDir.mkdirs();
		File temp = new File(diskDir, key + ".tmp");
		OutputStream out = null;
		boolean written = false;
		try {
			out = new FileOutputStream(temp);
			written = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!written || !temp.renameTo(new File(diskDir, key))) {
			temp.delete();
		}
	}

	public void removeFromDisk(String key) {
		new File(diskDir, key).delete();
	}
}
