package com.jalmevia.photography;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.widget.AnimationListener;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photography.widget.ImageViewTouch;
import com.jalmevia.photography.widget.PaintProvider;
import com.jalmevia.photography.widget.ViewPagerEx;
import com.jalmevia.photography.widget.ZoomCallback;
import com.jalmevia.photographyws.R;

import java.util.List;

/**
 * Pager adapter for the details screen. It is also the image source for each page's first photo,
 * keyed by photoKey.
 */
public final class DetailsPagerAdapter extends PagerAdapter
  implements ImageSource
{
  private View.OnClickListener clickListener;
  private ZoomCallback zoomCallback;
  private GestureTouchDelegate gestureDelegate;
  private ImageLoader imageLoader;
  private AnimationListener animationListener;
  private LayoutInflater inflater;
  private List items;
  private View[] pageViews;
  private PaintProvider paintProvider;
  private Context context;

  public DetailsPagerAdapter(Context context, List items, ImageLoader imageLoader)
  {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    // Page views live in 10 slots indexed by position modulo 10. Positions 3 and 13 share a slot,
    // so more than 10 live pages would overwrite each other.
    this.pageViews = new View[10];
    this.imageLoader = imageLoader;
    this.context = context;
  }

  @Override
  public final int getCount()
  {
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  /**
   * Returns null until the slot has been inflated. The view found may belong to another position
   * with the same slot.
   */
  public final BounceImageViewTouch getPhotoView(int paramInt)
  {
    int i = paramInt % this.pageViews.length;
    View localView = this.pageViews[i];
    if (localView != null)
      return ((ItemViewHolder)localView.getTag()).photoView;
    return null;
  }

  @Override
  public final void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    int i = paramInt % this.pageViews.length;
    View localView = this.pageViews[i];
    // Expects instantiateItem to have filled this slot. The bitmap is cleared but the view stays
    // in its slot for reuse.
    ItemViewHolder localItemViewHolder = (ItemViewHolder)localView.getTag();
    if (localItemViewHolder != null)
    {
      localItemViewHolder.photoView.setBitmap(null, 2, true, false);
      localItemViewHolder.photoView.setVisibility(View.VISIBLE);
    }
    ((ViewPagerEx)paramView).removeView(localView);
  }

  @Override
  public final Bitmap fetchCached(Object paramObject)
  {
    LocalPhoto localLocalPhoto = (LocalPhoto)paramObject;
    return BitmapUtils.loadPhoto(this.context, localLocalPhoto);
  }

  @Override
  public final Bitmap fetchOriginal(Object paramObject)
  {
    return null;
  }

  @Override
  public final String getKey(Object paramObject)
  {
    return CacheKeys.photoKey((LocalPhoto)paramObject);
  }

  @Override
  public final Object instantiateItem(View paramView, int paramInt)
  {
    int i = paramInt % this.pageViews.length;
    View localView = this.pageViews[i];
    ItemViewHolder localItemViewHolder;
    // Each slot is inflated once and then reused. Listeners are captured at inflation, so setters
    // called after a slot is first filled do not reach that page.
    if (localView == null)
    {
      localView = this.inflater.inflate(R.layout.details_item_layout, null);
      this.pageViews[i] = localView;
      localItemViewHolder = new ItemViewHolder(this);
      localItemViewHolder.photoView = ((BounceImageViewTouch)localView.findViewById(R.id.photo_image));
      localItemViewHolder.progressBar = ((ProgressBar)localView.findViewById(R.id.progress));
      localItemViewHolder.playButton = ((ImageButton)localView.findViewById(R.id.btn_play));
      localItemViewHolder.photoView.setHorizontalBounce(true);
      localItemViewHolder.photoView.setGestureDetector(this.gestureDelegate);
      localItemViewHolder.photoView.setBounceListener(this.zoomCallback);
      localItemViewHolder.photoView.setHost(this.paintProvider);
      localItemViewHolder.photoView.setListener(this.animationListener);
      localItemViewHolder.playButton.setOnClickListener(this.clickListener);
      localView.setTag(localItemViewHolder);
    }
    else
    {
      localItemViewHolder = (ItemViewHolder)localView.getTag();
    }
    ((ViewPagerEx)paramView).addView(localView, 0);
    LocalPhoto localLocalPhoto = (LocalPhoto)this.items.get(paramInt);
    ImageButton localImageButton = localItemViewHolder.playButton;
    int j;
    // Only GIFs show the play button.
    if ("image/gif".equals(localLocalPhoto.getMimeType()))
      j = View.VISIBLE;
    else
      j = View.GONE;
    localImageButton.setVisibility(j);
    BounceImageViewTouch localBounceImageViewTouch = localItemViewHolder.photoView;
    new LoadRequestBuilder(this.imageLoader).setTag(localLocalPhoto).setImageView(localBounceImageViewTouch).setView(localItemViewHolder.progressBar).setSource(this).setFade(true).setPosition(paramInt).setCookie(localItemViewHolder.progressBar).load();
    return localView;
  }

  @Override
  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    // The page object returned by instantiateItem is the view itself.
    return paramView == paramObject;
  }

  public final void reloadItem(int paramInt)
  {
    // Reloads only when the slot has a view. It does not check that the view currently shows this
    // position.
    int i = paramInt % this.pageViews.length;
    View localView = this.pageViews[i];
    if (localView != null)
    {
      ItemViewHolder localItemViewHolder = (ItemViewHolder)localView.getTag();
      LocalPhoto localLocalPhoto = (LocalPhoto)this.items.get(paramInt);
      BounceImageViewTouch localBounceImageViewTouch = localItemViewHolder.photoView;
      new LoadRequestBuilder(this.imageLoader).setTag(localLocalPhoto).setImageView(localBounceImageViewTouch).setView(localItemViewHolder.progressBar).setSource(this).setFade(true).setPosition(paramInt).setCookie(localItemViewHolder.progressBar).load();
    }
  }

  /**
   * Listener setters take effect only for slots inflated afterwards.
   */
  public final void setClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }

  public final void setZoomCallback(ZoomCallback zoomCallback)
  {
    this.zoomCallback = zoomCallback;
  }

  public final void setGestureDelegate(GestureTouchDelegate gestureDelegate)
  {
    this.gestureDelegate = gestureDelegate;
  }

  public final void setPaintProvider(PaintProvider paintProvider)
  {
    this.paintProvider = paintProvider;
  }

  public final void setAnimationListener(AnimationListener animationListener)
  {
    this.animationListener = animationListener;
  }

  @Override
  public final void showBitmap(String paramString, Bitmap paramBitmap, ImageView paramImageView, Object paramObject)
  {
    // When a view is passed as the last argument it is hidden before the bitmap is set.
    if (paramObject != null)
    {
      ((View)paramObject).setVisibility(View.GONE);
      ((ImageViewTouch)paramImageView).setBitmap(paramBitmap, 2, true, false);
      return;
    }
    ((ImageViewTouch)paramImageView).setBitmap(paramBitmap, 2, true, false);
  }
}
