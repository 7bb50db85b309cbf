/*
 * ImageSource that decodes a photo through BitmapUtils.loadPhotoWithMode with mode false, keyed by
 * CacheKeys.premiumKey, and shows it only if it still belongs to the pager's current photo. An
 * accepted bitmap replaces and recycles the fragment's previous spareBitmap, and the progress bar
 * beside the view is hidden.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photographyws.R;

final class ThumbnailLoadCallback
  implements ImageSource
{
  final PhotoDetailsFragment owner;

  ThumbnailLoadCallback(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final Bitmap fetchCached(Object item)
  {
    return BitmapUtils.loadPhotoWithMode(this.owner.activity, (LocalPhoto)item, false);
  }

  @Override
  public final Bitmap fetchOriginal(Object item)
  {
    return null;
  }

  @Override
  public final String getKey(Object item)
  {
    return CacheKeys.premiumKey((LocalPhoto)item);
  }

  @Override
  public final void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie)
  {
    int i = this.owner.pager.getCurrentItem();
    LocalPhoto photo = (LocalPhoto)this.owner.photos.get(i);
    String str = CacheKeys.premiumKey(photo);
    // A null, recycled or stale bitmap, such as one whose key no longer matches after a swipe, is
    // recycled when non-null and not shown.
    if ((bitmap == null) || (bitmap.isRecycled()) || (!str.equals(key)))
    {
      if (bitmap != null)
        bitmap.recycle();
      return;
    }
    if (this.owner.spareBitmap != null)
      this.owner.spareBitmap.recycle();
    // Hiding the progress bar requires the image view's parent to contain the R.id.progress view.
    this.owner.spareBitmap = bitmap;
    ((ViewGroup)view.getParent()).findViewById(R.id.progress).setVisibility(View.GONE);
    ((BounceImageViewTouch)view).setBitmap(bitmap, 2, false, false);
  }
}
