package com.jalmevia.photography.loader.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decode settings and steps shared by the photo decoders.
 */
public final class BitmapConfig {

	public static BitmapFactory.Options createOptions() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		return ops;
	}

	/**
	 * Called just before the pixel decode; leaves the size and bounds settings alone.
	 */
	public static void prepareOptions(BitmapFactory.Options ops) {
		ops.inPurgeable = true;
		ops.inInputShareable = true;
	}

	/**
	 * EXIF orientation to clockwise degrees; 0 for normal or unknown.
	 */
	public static int exifToDegrees(int orientation) {
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_TRANSPOSE:
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_TRANSVERSE:
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * After a bounds-only decode the stream is reset to its mark, so that the real decode that
	 * follows reads it again from the start. Returns null when the decode fails.
	 */
	public static Bitmap decodeStream(InputStream in, BitmapFactory.Options ops) {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, ops);
			if (ops.inJustDecodeBounds) {
				in.reset();
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rotates about the centre, then scales.
	 */
	public static Matrix createMatrix(int width, int height, float degrees, float scale) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, width / 2f, height / 2f);
		matrix.postScale(scale, scale);
		return matrix;
	}
}
