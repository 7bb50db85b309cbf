/*
 * Decodes photos and video thumbnails into bitmaps sized for the grid, a panel or the screen. The
 * photo loaders share one sequence: open a stream through the ContentResolver, wrap it in a
 * MarkableInputStream backed by a pooled buffer, mark it, read the EXIF orientation, reset, and
 * run a bounds-only decode. They then choose inSampleSize from the sides as they appear after
 * rotation, decode pixels through the same stream, and rotate or scale with a matrix. Pooled
 * buffers go back to BufferPool in finally blocks, and a source bitmap is recycled when
 * createBitmap returns a different one. Other helpers decode a sub-rectangle of a file within a
 * pixel budget, size the ImageLoader to the visible grid, and drop a photo's cached entries.
 */
package com.jalmevia.photography.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.loader.cache.BitmapConfig;
import com.jalmevia.photography.loader.cache.BufferPool;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.loader.cache.ExifReader;
import com.jalmevia.photography.loader.cache.MarkableInputStream;
import com.jalmevia.photographyws.R;
import com.jalmevia.photography.widget.GridColumnUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	/**
	 * Mark limit for the EXIF pass: bytes the reader consumes after mark() can be replayed by
	 * reset(), as long as it stays within this many bytes.
	 */
	private static final int EXIF_BUF_SIZE = 5242880;
	
	/**
	 * Returns the thumbnail embedded in the file's EXIF data, turned by degrees when that is 90,
	 * 180 or 270. Returns null when there is no thumbnail or the file cannot be read; a null
	 * decode passes through rotateBitmap unchanged.
	 */
	public static Bitmap exifThumbnail(String path, int degrees) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			if (exifInterface.hasThumbnail()) {
				byte[] data = exifInterface.getThumbnail();

				Bitmap bm =
		                BitmapFactory.decodeByteArray(data, 0, data.length);
				
				if (degrees == 90 || degrees == 180 || degrees == 270) {
					bm = rotateBitmap(bm, degrees);
				}
				
				return bm;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Decodes a grid-sized photo. The sample size comes from the rotated dimensions, and quarter
	 * turns are then applied at scale 1. Returns null when the stream cannot be opened or the
	 * decode fails.
	 */
	public static Bitmap loadPhoto(Context context, LocalPhoto photo) {
		byte[] decodeBuffer = BufferPool.obtain();
		byte[] exifBuffer = BufferPool.obtain();
		BitmapFactory.Options ops = BitmapConfig.createOptions();
		
		ops.inTempStorage = decodeBuffer;
		ops.inJustDecodeBounds = true;
		
		InputStream is = null;
		MarkableInputStream mis = null;
		ContentResolver resolver = context.getContentResolver();
		
        try {
        	// For file: URIs the stream is opened from getFilePath rather than from the URI
        	// itself; other schemes go straight through the resolver.
        	if (photo.getUri() != null && "file://".equals(photo.getUri().getScheme())) {
        		is = resolver.openInputStream(Uri.fromFile(new File(photo.getFilePath())));
        	} else {
        		is = resolver.openInputStream(photo.getUri());	
        	}
        	
        	mis = new MarkableInputStream(is, exifBuffer);
        	
        	ExifReader exifReader = new ExifReader(mis);
        	// Marked before readOrientation reads anything, so the reset below rewinds to the
        	// first byte of the image.
        	mis.mark(EXIF_BUF_SIZE);
        	
        	int orientation = 0;
        	// An unreadable EXIF block leaves orientation at 0 and decoding continues.
        	try {
        		orientation = exifReader.readOrientation();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
        	try {
				mis.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
			int rotate = BitmapConfig.exifToDegrees(orientation);
        	
    		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
    		BitmapConfig.decodeStream(mis, ops);

            // sides as they appear after the rotation
            int width;
            int height;
			if (rotate == 90 || rotate == 270) {
            	width = ops.outHeight;
				height = ops.outWidth;
            } else {
            	width = ops.outWidth;
				height = ops.outHeight;
            }
            
            double shortSide = Math.min(width, height);
			double longSide = Math.max(width, height);

            int factor = 1;
			// Images within 384 by 512 decode at full size. Larger ones take the ceiling of the
			// square root of their pixel count over 196608 (384 x 512), raised to the per-side
			// ratio against 320 when that ratio is larger; all divisions here are integer.
			// Example: 4000x3000 gives 12000000/196608 = 61 and ceil(sqrt 61) = 8, while
			// min(4000/320, 3000/320) = min(12, 9) = 9, so the factor is 9.
			if (shortSide > 384d || longSide > 512d) {
				factor = (int) Math.ceil(Math.sqrt(width * height / 196608));
                int sampledScale = (int) Math.min(Math.floor(width / 320), Math.floor(height / 320));
                if (sampledScale >= factor) {
                	factor = sampledScale;
                }
            }

			// BitmapFactory rounds a non-power-of-two sample down to a power of two, so the
			// decoded bitmap can be larger than width/factor.
			ops.inSampleSize = factor;
    		ops.inJustDecodeBounds = false;

            BitmapConfig.prepareOptions(ops);
    		
    		Bitmap bitmap = BitmapConfig.decodeStream(mis, ops);
    		
            // The source is recycled only when createBitmap returned a distinct bitmap, because it
            // can hand back the same instance.
            if (bitmap != null && (rotate == 90 || rotate == 270)) {
            	Matrix matrix = BitmapConfig.createMatrix(bitmap.getWidth(), bitmap.getHeight(), rotate, 1f);
            	Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            	if (newBitmap != bitmap) {
            		bitmap.recycle();
            	}
            	
            	bitmap = newBitmap;
            }
            
            return bitmap;
            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
        	if (mis != null) {
        		try {
					mis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	
        	// Both buffers go back to the pool on every path, including the return inside the try.
        	BufferPool.recycle(decodeBuffer);
        	BufferPool.recycle(exifBuffer);
		}
        
        return null;
	}
	
	/**
	 * Returns null if thumbnail creation runs out of memory. ops only takes effect in the
	 * MediaStore fallback inside createVideoThumbnail.
	 */
	public static Bitmap loadVideoThumbnail(Context context, LocalVideo item) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		
		enableNativeAlloc(ops);
		
		Bitmap bitmap = null;
		
		try {
			bitmap = createVideoThumbnail(context, item.getVideoId(), item.getFilePath(), ops);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Builds the thumbnail from the file path, falling back to the MediaStore thumbnail for
	 * videoId when ThumbnailUtils is not available at runtime.
	 */
	private static Bitmap createVideoThumbnail(Context context, long videoId, String videoPath, Options ops) {
		Bitmap bitmap;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Images.Thumbnails.MINI_KIND);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			bitmap = Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, Video.Thumbnails.MINI_KIND, ops);	
		}
		return bitmap;
	}

	/**
	 * Finds MediaStore video rows whose DATA column equals path and returns the first non-null
	 * MINI_KIND thumbnail. Returns null when no row matches; a Throwable returns whatever was
	 * found before it.
	 */
	public static Bitmap loadVideoThumbnailByPath(Context context, String path) {
		ContentResolver cr = context.getContentResolver();
		
		Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, LocalMediaLoader.VIDEO_PROJECTION, "("+Video.Media.DATA + "=?)", new String[] {path}, null);
		
		Bitmap bitmap = null;
		try {
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				BitmapFactory.Options ops = new BitmapFactory.Options();
				enableNativeAlloc(ops);
				// Several rows can share the path, so the loop stops at the first one that yields
				// a thumbnail.
				do {
					final long id = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
					
					bitmap = Video.Thumbnails.getThumbnail(cr, id, Video.Thumbnails.MINI_KIND, ops);
			
					Log.i(TAG, "video output is " + (bitmap != null ? bitmap.getWidth() : 0) + ", " + (bitmap != null ? bitmap.getHeight() : 0));
					if (bitmap != null) {
						break;
					}
				} while (cursor.moveToNext());
			} 
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// query can return null, so the close is guarded.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Wraps the path in a file URI so it goes through the same sizing as loadScaledBitmap.
	 */
	public static Bitmap loadBitmapFromPath(Context context, String filePath) {
		return loadScaledBitmap(context, Uri.fromFile(new File(filePath)));
	}
	
	/**
	 * Decodes the image at uri for the album panel: landscape images are sized against the screen
	 * width, others against the album_item_panel_height dimension. Any Exception yields null.
	 */
	public static Bitmap loadScaledBitmap(Context context, Uri uri) {
		int maxDimension = context.getResources().getDimensionPixelSize(R.dimen.album_item_panel_height);
		int minDimension = context.getResources().getDisplayMetrics().widthPixels;
		
		byte[] decodeBuffer = BufferPool.obtain();
		byte[] exifBuffer = BufferPool.obtain();
		
		InputStream is = null;
		MarkableInputStream mis = null;
		BitmapFactory.Options ops = BitmapConfig.createOptions();
		ops.inTempStorage = decodeBuffer;
		ops.inJustDecodeBounds = true;
		
		try {
			is = context.getContentResolver().openInputStream(uri);
        	mis = new MarkableInputStream(is, exifBuffer);
        	
        	ExifReader exifReader = new ExifReader(mis);
        	mis.mark(EXIF_BUF_SIZE);
        	
        	int orientation = 0;
        	try {
        		orientation = exifReader.readOrientation();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
        	try {
				mis.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
			int rotate = BitmapConfig.exifToDegrees(orientation);
        	
    		BitmapConfig.decodeStream(mis, ops);

            int width, height;
			if (rotate == 90 || rotate == 270) {
            	width = ops.outHeight;
				height = ops.outWidth;
            } else {
            	width = ops.outWidth;
				height = ops.outHeight;
            }
            
            // landscape images are fitted to the screen width, others to the panel height
            float targetSize;
            float bitmapSize;
            boolean isLandscape = width > height;
            if (isLandscape) {
            	bitmapSize = width;
            	targetSize = minDimension;
            } else {
            	bitmapSize = height;
            	targetSize = maxDimension;
            }

            // inSampleSize is the truncated ratio, so an image smaller than its target gives 0,
            // which BitmapFactory treats as 1. Example: a 4000-wide landscape image on a 1080-wide
            // screen gives 3.70, sample 3, which the decoder rounds to 2.
            float scaleFactor = bitmapSize / targetSize;

            ops.inJustDecodeBounds = false;
            ops.inSampleSize = (int) scaleFactor;
            
            String debugInfo = "bitamp size "+width+", "+height+", scale "+scaleFactor+", target " + (int) targetSize;

            ops.inPreferredConfig = Config.ARGB_8888;
    		
    		BitmapConfig.prepareOptions(ops);
    		
    		Bitmap bitmap = BitmapConfig.decodeStream(mis, ops);
    		
    		// Only quarter turns get a second pass. filterScale is targetSize over the longer
    		// decoded side and is passed to createMatrix with rotate; for a 2000x1500 decode with
    		// a target of 1080 it is 0.54.
    		if (rotate == 90 || rotate == 270) {
    			width = bitmap.getWidth();
    			height = bitmap.getHeight();
    			float max = width > height ? width : height;
    			float filterScale = targetSize / max;
            	Matrix matrix = BitmapConfig.createMatrix(bitmap.getWidth(), bitmap.getHeight(), rotate, filterScale);
            	Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            	if (newBitmap != bitmap) {
            		bitmap.recycle();
            	}
            	
            	bitmap = newBitmap;
    		}
    		
    		debugInfo = "final bitamp size "+bitmap.getWidth()+", "+bitmap.getHeight();
    		
    		return bitmap;
            
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
        	if (mis != null) {
        		try {
					mis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	
        	BufferPool.recycle(decodeBuffer);
        	BufferPool.recycle(exifBuffer);
		}
		
		return null;
	}

	/**
	 * Opens the photo from its file path rather than from its URI.
	 */
	public static Bitmap loadPhotoWithMode(Context context, LocalPhoto item,
			boolean isPrintMode) {
		return loadScaledBitmapWithMode(context, Uri.fromFile(new File(item.getFilePath())), isPrintMode);
	}

	/**
	 * Decodes for full-screen display. The long side of the rotated image is compared with the
	 * screen width for landscape images and with the screen height otherwise. Outside print mode
	 * smaller images return null; otherwise the result is rotated and scaled so that this side
	 * matches the screen.
	 */
	public static Bitmap loadScaledBitmapWithMode(Context context, Uri uri, boolean isPrintMode) {
		byte[] decodeBuffer = BufferPool.obtain();
		byte[] exifBuffer = BufferPool.obtain();
		
		InputStream is = null;
		MarkableInputStream mis = null;
		BitmapFactory.Options ops = BitmapConfig.createOptions();

		ops.inTempStorage = decodeBuffer;
		ops.inJustDecodeBounds = true;
		
		ContentResolver resolver = context.getContentResolver();
		
		try {
			is = resolver.openInputStream(uri);
        	mis = new MarkableInputStream(is, exifBuffer);
        	
        	ExifReader exifReader = new ExifReader(mis);
        	mis.mark(EXIF_BUF_SIZE);
        	
        	int orientation = 0;
        	try {
        		orientation = exifReader.readOrientation();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
        	try {
				mis.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
			int rotate = BitmapConfig.exifToDegrees(orientation);
        	
    		BitmapConfig.decodeStream(mis, ops);

    		int width, height;
			if (rotate == 90 || rotate == 270) {
            	width = ops.outHeight;
				height = ops.outWidth;
            } else {
            	width = ops.outWidth;
				height = ops.outHeight;
            }

			float minDimension = context.getResources().getDisplayMetrics().widthPixels;
	        float maxDimension = context.getResources().getDisplayMetrics().heightPixels;
            
			boolean isLandscape = width > height;
            if (isLandscape) {
            	// After this, height holds the long side in both orientations, and the size check
            	// and sample ratio use it.
            	height = width;
            }
            float screenSize = isLandscape ? minDimension : maxDimension;
            
			// outside print mode, images whose long side is smaller than the screen are not decoded
			if (!isPrintMode && height < screenSize) {
				// Returning here still runs the finally block, so the stream is closed and both
				// buffers are recycled.
				return null;
			}
			
			// Example: a 3000x4000 portrait on a 1080x1920 screen gives 4000/1920 = 2.08, so the
			// sample is 2. scale is 0 or negative only when the bounds pass reported no size, and
			// then the sample falls back to 1.
			float scale = height / screenSize;
            ops.inSampleSize = scale <= 0 ? 1 : (int) scale;

    		ops.inJustDecodeBounds = false;
    		
    		BitmapConfig.prepareOptions(ops);

    		Bitmap bitmap = BitmapConfig.decodeStream(mis, ops);
    		
    		if (bitmap != null) {
    			width = bitmap.getWidth();
    			height = bitmap.getHeight();
    			float max = isLandscape ? minDimension : maxDimension;
    			// the decoded sides are still unrotated: a quarter turn swaps which one is long
    			float target = isLandscape == (rotate == 90 || rotate == 270) ? height : width;
    			
    			// Continuing the example: the decode is 1500x2000 with no rotation, so target is
    			// the height 2000 and filterScale is 1920/2000 = 0.96.
    			float filterScale = max / target;
        		Matrix matrix = BitmapConfig.createMatrix(bitmap.getWidth(), bitmap.getHeight(), rotate, filterScale);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (newBitmap != bitmap) {
                	bitmap.recycle();
                }
                
                bitmap = newBitmap;
                
                return bitmap;
    		}
    		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
        	if (mis != null) {
        		try {
					mis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	
        	BufferPool.recycle(decodeBuffer);
        	BufferPool.recycle(exifBuffer);
		}
        
        // Reached when the decode returns null or the file is missing.
        return null;
	}
	
	/**
	 * The input is recycled when a distinct bitmap comes back, so callers should use only the
	 * returned bitmap afterwards.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float filterScale) {
		Matrix matrix = BitmapConfig.createMatrix(bitmap.getWidth(), bitmap.getHeight(), filterScale, 1f);
		
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (newBitmap != bitmap) {
        	bitmap.recycle();
        }
		
		return newBitmap;
	}
	
	/**
	 * Sizes the loader's pool to the number of grid cells needed to cover the screen. Example:
	 * with a column width of 270 on a 1080x1920 screen this gives ceil(7.11) = 8 rows and 4
	 * columns, a pool of 32.
	 */
	public static ImageLoader createImageLoader(Context context) {
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		float columnWidth = GridColumnUtils.computeColumnWidth(width);
		// columnWidth is a float, so both divisions keep their fraction before ceil.
		int rows = (int) Math.ceil(height / columnWidth);
		int columns = (int) Math.ceil(width / columnWidth);
		int poolSize = rows * columns;
		
		return new ImageLoader(context, poolSize);
	}

	/**
	 * Decodes fd within the pixel budget of res, turns it by degrees, and draws the src region,
	 * given in original pixels, into a new dst-sized bitmap. Returns null when either rect is null
	 * or the decode fails.
	 */
	public static Bitmap decodeRegion(FileDescriptor fd, Rect src, Rect dst, Config config, PhotoResolution res, int degrees) {
		if (src == null || dst == null) return null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = config;
        
        // Bounds-only pass: fills outWidth and outHeight so the sample size can be chosen.
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        
        options.inJustDecodeBounds = false;
        
        // Full-resolution width, kept so the real reduction can be measured after decoding.
        int width = options.outWidth;
        int maxPixels = res.getPixels();
        
		double shortSide = Math.min(options.outWidth, options.outHeight);
		double longSide = Math.max(options.outWidth, options.outHeight);
		

		int factor = 1;
		if (shortSide > 384d || longSide > 512d) {
			if (maxPixels == -1) {
				factor = 1;	
			} else {
				// The doubles keep large pixel counts from overflowing int. Example: 4000x3000
				// with TYPE_3MP gives 12000000/3000000 = 4, sqrt 2, factor 2; with TYPE_8MP it
				// gives 1.5, sqrt 1.22, factor 2.
				factor = (int) Math.ceil(Math.sqrt((double) options.outWidth * (double) options.outHeight / maxPixels));
			}
			
			if (128 >= factor && maxPixels == -1) {
				factor = 1;
            }
        }
		
		options.inSampleSize = factor;
		
		Bitmap orig = BitmapFactory.decodeFileDescriptor(fd, null, options);
		
		// Measured ratio of the original width to the decoded width, which reflects any rounding
		// of the sample size; it is taken before rotation. A failed decode divides by -1, giving a
		// non-positive value that becomes 1 below.
		int diffVal = width / (orig != null ? orig.getWidth() : -1);
		
		if (degrees == 90 || degrees == 180 || degrees == 270) {
			orig = rotateBitmap(orig, degrees);
		}
		
		if (diffVal <= 0) {
			diffVal = 1;	
		}
		
		// src is scaled in place from original pixels into decoded pixels, so the caller's Rect is
		// changed. Example: 4000 decoded to 2000 gives diffVal 2, and a left of 1000 becomes 500.
		src.left /= diffVal;
		src.right /= diffVal;
		src.top /= diffVal;
		src.bottom /= diffVal;
		
		if (orig == null) return null;
		
		Log.v(TAG, res+ " source size ("+orig.getWidth()+", "+orig.getHeight()+")");
		
		// The src region is stretched to dst with filtering and dither; orig is then recycled, so
		// only output survives.
		Bitmap output = Bitmap.createBitmap(dst.width(), dst.height(), config);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setDither(true);
		canvas.drawBitmap(orig, src, dst, paint);
		if (orig != null) {
			orig.recycle();
		}
		return output;
	}

	/**
	 * Rotates about the centre and recycles orig only when a new bitmap replaces it. On
	 * OutOfMemoryError or any exception, orig is returned unrotated and not recycled; null input
	 * and 0 degrees return orig as is.
	 */
	private static Bitmap rotateBitmap(Bitmap orig, int degrees) {
		if (degrees != 0 && orig != null) {
			Matrix matrix = new Matrix();
	        matrix.setRotate(degrees, orig.getWidth() / 2f, orig.getHeight() / 2f);
	        Bitmap newBitmap = null;
	        try {
	        	newBitmap = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), matrix, true);
	        	if (orig != newBitmap) {
	        		orig.recycle();
	        		orig = newBitmap;
	        	}
	        } catch (OutOfMemoryError e) {
	        	
	        } catch (Exception e) {
	        	
	        }
		}
		return orig;
	}
	
	/**
	 * Clears all three cached variants of the photo, each from both memory and disk.
	 */
	public static void removeCachedPhoto(Context context, LocalPhoto photo) {
		String thumbnailCacheKey = CacheKeys.photoKey(photo);
		BitmapCache.getInstance(context).remove(thumbnailCacheKey);
		BitmapCache.getInstance(context).removeFromDisk(thumbnailCacheKey);
		thumbnailCacheKey = CacheKeys.largeKey(photo);
		BitmapCache.getInstance(context).remove(thumbnailCacheKey);
		BitmapCache.getInstance(context).removeFromDisk(thumbnailCacheKey);
		thumbnailCacheKey = CacheKeys.premiumKey(photo);
		BitmapCache.getInstance(context).remove(thumbnailCacheKey);
		BitmapCache.getInstance(context).removeFromDisk(thumbnailCacheKey);
	}
	
	/**
	 * Sets inNativeAlloc on ops by reflection and returns whether the field was set.
	 */
	private static boolean enableNativeAlloc(final Options ops) {
		if (ops != null) {
			Field field;
			try {
				// Looked up by name so the code still runs where the field does not exist; in that
				// case the method returns false.
				field = Options.class.getDeclaredField("inNativeAlloc");
				field.setBoolean(ops, true);
				return true;
			} catch (NoSuchFieldException e) {
				// Failures are logged only below Ice Cream Sandwich; on later versions they pass
				// silently.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					e.printStackTrace();	
				}
			} catch (IllegalArgumentException e) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					e.printStackTrace();
				}
			} catch (IllegalAccessException e) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
}
