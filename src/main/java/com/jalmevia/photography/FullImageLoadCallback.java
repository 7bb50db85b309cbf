/*
 * ImageSource that decodes a screen-sized, orientation-corrected copy of a photo for
 * PhotoDetailsFragment and shows it only if it still matches the pager's current page. Decoding
 * reads the EXIF orientation, then the bounds, then the pixels from one markable stream, using two
 * pooled buffers. An accepted bitmap becomes the fragment's currentBitmap, and the previous one is
 * recycled.
 */
package com.jalmevia.photography;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.cache.BitmapConfig;
import com.jalmevia.photography.loader.cache.BufferPool;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.loader.cache.ExifReader;
import com.jalmevia.photography.loader.cache.MarkableInputStream;
import com.jalmevia.photography.widget.BounceImageViewTouch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class FullImageLoadCallback
  implements ImageSource
{
  final PhotoDetailsFragment owner;

  FullImageLoadCallback(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  // Decodes the photo scaled down to the screen size and rotated by its EXIF orientation
  private Bitmap decodeFullImage(LocalPhoto photo)
  {
    float f = 1.0F;
    // One buffer is BitmapFactory's temp storage and the other backs the markable stream; both
    // return to BufferPool in finally.
    byte[] arrayOfByte1 = BufferPool.obtain();
    byte[] arrayOfByte2 = BufferPool.obtain();
    BitmapFactory.Options options = BitmapConfig.createOptions();
    options.inTempStorage = arrayOfByte1;
    options.inJustDecodeBounds = true;
    ContentResolver resolver = this.owner.activity.getContentResolver();
    MarkableInputStream stream = null;
    try
    {
      InputStream input = resolver.openInputStream(Uri.fromFile(new File(photo.getFilePath())));
      stream = new MarkableInputStream(input, arrayOfByte2);
      ExifReader exifReader = new ExifReader(stream);
      // The 5242880-byte (5 MiB) mark limit lets reset rewind to the image start after the EXIF
      // read.
      stream.mark(5242880);
      int i;
      try
      {
        i = exifReader.readOrientation();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        // A failed orientation read counts as 0 and does not stop the decode.
        i = 0;
      }
      try
      {
        stream.reset();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      int j = BitmapConfig.exifToDegrees(i);
      BitmapConfig.decodeStream(stream, options);
      // At 90 or 270 degrees, width and height are swapped to match the image as it will be
      // displayed.
      int k = (j != 90) && (j != 270) ? options.outWidth : options.outHeight;
      int n = (j != 90) && (j != 270) ? options.outHeight : options.outWidth;
      float f1 = Math.max(k, n);
      // The ratio is the larger image side over the larger screen side; for example, 4000x3000 on
      // a 1920x1080 screen gives 4000/1920 = 2.08, so inSampleSize becomes 2.
      float f2 = f1 / Math.max(this.owner.activity.getResources().getDisplayMetrics().widthPixels, this.owner.activity.getResources().getDisplayMetrics().heightPixels);
      // A ratio of 0 or less uses 1, and ratios below 1 truncate to 0, which BitmapFactory treats
      // as no subsampling.
      options.inSampleSize = ((int)(f2 <= 0.0F ? f : f2));
      options.inJustDecodeBounds = false;
      BitmapConfig.prepareOptions(options);
      Bitmap bitmap = BitmapConfig.decodeStream(stream, options);
      if ((bitmap != null) && ((j == 90) || (j == 270)))
      {
        Matrix matrix = BitmapConfig.createMatrix(bitmap.getWidth(), bitmap.getHeight(), j, 1.0F);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same instance, so the source is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap)
          bitmap.recycle();
        bitmap = rotated;
      }
      return bitmap;
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      BufferPool.recycle(arrayOfByte1);
      BufferPool.recycle(arrayOfByte2);
    }
  }

  @Override
  public final Bitmap fetchCached(Object item)
  {
    return decodeFullImage((LocalPhoto)item);
  }

  @Override
  public final Bitmap fetchOriginal(Object item)
  {
    return null;
  }

  @Override
  public final String getKey(Object item)
  {
    return CacheKeys.largeKey((LocalPhoto)item);
  }

  @Override
  public final void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie)
  {
    int i = this.owner.pager.getCurrentItem();
    LocalPhoto photo = (LocalPhoto)this.owner.photos.get(i);
    String str = CacheKeys.largeKey(photo);
    // A null or recycled bitmap, or a stale one whose key no longer matches the current photo, is
    // recycled if non-null and not shown.
    if ((bitmap == null) || (bitmap.isRecycled()) || (!str.equals(key)))
    {
      if (bitmap != null)
        bitmap.recycle();
      return;
    }
    if (this.owner.currentBitmap != null)
      this.owner.currentBitmap.recycle();
    this.owner.currentBitmap = bitmap;
    ((BounceImageViewTouch)view).setBitmap(bitmap, 3, false, false);
  }
}
