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

/**
 * Image source for the current page's preview, loaded through loadPhotoWithMode and keyed by
 * premiumKey.
 */
final class ThumbnailLoadCallback
  implements ImageSource
{
  final PhotoDetailsFragment owner;

  ThumbnailLoadCallback(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final Bitmap fetchCached(Object paramObject)
  {
    LocalPhoto localLocalPhoto = (LocalPhoto)paramObject;
    return BitmapUtils.loadPhotoWithMode(this.owner.activity, localLocalPhoto, false);
  }

  @Override
  public final Bitmap fetchOriginal(Object paramObject)
  {
    return null;
  }

  @Override
  public final String getKey(Object paramObject)
  {
    return CacheKeys.premiumKey((LocalPhoto)paramObject);
  }

  @Override
  public final void showBitmap(String paramString, Bitmap paramBitmap, ImageView paramImageView, Object paramObject)
  {
    int i = this.owner.pager.getCurrentItem();
    Object localObject = (LocalPhoto)this.owner.photos.get(i);
    String str = CacheKeys.premiumKey((LocalPhoto)localObject);
    // A result that arrives after the user paged away carries another photo's key. It is recycled
    // and dropped, not drawn over the current page.
    if ((paramBitmap == null) || (paramBitmap.isRecycled()) || (!str.equals(paramString)))
    {
      if (paramBitmap != null)
        paramBitmap.recycle();
      return;
    }
    // The previous spare bitmap is recycled before being replaced, so the owner holds at most one
    // preview bitmap.
    if (this.owner.spareBitmap != null)
      this.owner.spareBitmap.recycle();
    this.owner.spareBitmap = paramBitmap;
    ((ViewGroup)paramImageView.getParent()).findViewById(R.id.progress).setVisibility(View.GONE);
    ((BounceImageViewTouch)paramImageView).setBitmap(paramBitmap, 2, false, false);
  }
}
