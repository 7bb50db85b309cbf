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

/**
 * Image source for the current page's screen-sized image, keyed by largeKey.
 */
final class FullImageLoadCallback
  implements ImageSource
{
  final PhotoDetailsFragment owner;

  FullImageLoadCallback(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  // Decodes the photo scaled down to the screen size and rotated by its EXIF orientation
  private Bitmap decodeFullImage(LocalPhoto paramLocalPhoto)
  {
    float f = 1.0F;
    // One pooled buffer is the decoder's temp storage and the other backs the markable stream.
    // Both return to the pool in finally on every path.
    byte[] arrayOfByte1 = BufferPool.obtain();
    byte[] arrayOfByte2 = BufferPool.obtain();
    BitmapFactory.Options localOptions = BitmapConfig.createOptions();
    localOptions.inTempStorage = arrayOfByte1;
    // The first decode reads only the dimensions and allocates no pixels.
    localOptions.inJustDecodeBounds = true;
    ContentResolver localContentResolver = this.owner.activity.getContentResolver();
    MarkableInputStream localMarkableInputStream = null;
    try
    {
      InputStream localInputStream = localContentResolver.openInputStream(Uri.fromFile(new File(paramLocalPhoto.getFilePath())));
      localMarkableInputStream = new MarkableInputStream(localInputStream, arrayOfByte2);
      ExifReader localExifReader = new ExifReader(localMarkableInputStream);
      // Marks the start so the stream can be rewound after the EXIF read. 5242880 bytes is 5 MiB
      // of read-ahead.
      localMarkableInputStream.mark(5242880);
      int i;
      try
      {
        i = localExifReader.readOrientation();
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
        // An unreadable orientation is treated as 0.
        i = 0;
      }
      try
      {
        localMarkableInputStream.reset();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
      }
      int j = BitmapConfig.exifToDegrees(i);
      BitmapConfig.decodeStream(localMarkableInputStream, localOptions);
      // k and n are the displayed width and height, swapped when the rotation is 90 or 270.
      int k = (j != 90) && (j != 270) ? localOptions.outWidth : localOptions.outHeight;
      int n = (j != 90) && (j != 270) ? localOptions.outHeight : localOptions.outWidth;
      float f1 = Math.max(k, n);
      // Ratio of the image's long side to the screen's long side. For example, a 4000 px side on a
      // 1920 px screen gives 2.08, truncated to a sample size of 2.
      float f2 = f1 / Math.max(this.owner.activity.getResources().getDisplayMetrics().widthPixels, this.owner.activity.getResources().getDisplayMetrics().heightPixels);
      // A non-positive ratio, such as after a failed bounds decode reporting -1, falls back to 1.
      // Ratios below 1 truncate to 0, which the decoder treats as 1.
      localOptions.inSampleSize = ((int)(f2 <= 0.0F ? f : f2));
      localOptions.inJustDecodeBounds = false;
      BitmapConfig.prepareOptions(localOptions);
      Bitmap localBitmap = BitmapConfig.decodeStream(localMarkableInputStream, localOptions);
      if ((localBitmap != null) && ((j == 90) || (j == 270)))
      {
        // Rotation is applied after decoding because BitmapFactory ignores EXIF orientation. The
        // source is recycled only when createBitmap returned a different bitmap.
        Matrix localMatrix = BitmapConfig.createMatrix(localBitmap.getWidth(), localBitmap.getHeight(), j, 1.0F);
        Bitmap localBitmap1 = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(), localBitmap.getHeight(), localMatrix, true);
        if (localBitmap1 != localBitmap)
          localBitmap.recycle();
        localBitmap = localBitmap1;
      }
      return localBitmap;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      // A missing file yields null, which showBitmap discards.
      return null;
    }
    finally
    {
      if (localMarkableInputStream != null)
      {
        try
        {
          localMarkableInputStream.close();
        }
        catch (IOException localIOException3)
        {
          localIOException3.printStackTrace();
        }
      }
      BufferPool.recycle(arrayOfByte1);
      BufferPool.recycle(arrayOfByte2);
    }
  }

  @Override
  public final Bitmap fetchCached(Object paramObject)
  {
    return decodeFullImage((LocalPhoto)paramObject);
  }

  @Override
  public final Bitmap fetchOriginal(Object paramObject)
  {
    return null;
  }

  @Override
  public final String getKey(Object paramObject)
  {
    return CacheKeys.largeKey((LocalPhoto)paramObject);
  }

  @Override
  public final void showBitmap(String paramString, Bitmap paramBitmap, ImageView paramImageView, Object paramObject)
  {
    int i = this.owner.pager.getCurrentItem();
    Object localObject = (LocalPhoto)this.owner.photos.get(i);
    String str = CacheKeys.largeKey((LocalPhoto)localObject);
    // Results for a photo other than the current page are recycled instead of shown.
    if ((paramBitmap == null) || (paramBitmap.isRecycled()) || (!str.equals(paramString)))
    {
      if (paramBitmap != null)
        paramBitmap.recycle();
      return;
    }
    // Only one full bitmap is kept, and the previous one is recycled before the new one is shown.
    if (this.owner.currentBitmap != null)
      this.owner.currentBitmap.recycle();
    this.owner.currentBitmap = paramBitmap;
    ((BounceImageViewTouch)paramImageView).setBitmap(paramBitmap, 3, false, false);
  }
}
