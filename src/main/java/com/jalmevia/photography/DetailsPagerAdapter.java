/*
 * Pager adapter that shows one zoomable photo per page and loads each bitmap through the shared
 * ImageLoader, acting as its own ImageSource. Page views are reused from a fixed ring of ten slots
 * indexed by position modulo 10, each view carrying an ItemViewHolder as its tag. Listeners and
 * callbacks given to the setters are wired only into views inflated after they are set, so they
 * must be set before the first instantiateItem.
 */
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
  /**
   * Slot index is position % 10, so positions 3 and 13 map to the same view; at most ten pages can
   * be attached at once without two positions claiming one view.
   */
  private View[] pageViews;
  private PaintProvider paintProvider;
  private Context context;

  public DetailsPagerAdapter(Context context, List items, ImageLoader imageLoader)
  {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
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
   * Returns the photo view in the position's slot, or null if that slot was never inflated; the
   * view may currently show a position ten away.
   */
  public final BounceImageViewTouch getPhotoView(int position)
  {
    int i = position % this.pageViews.length;
    View view = this.pageViews[i];
    if (view != null)
      return ((ItemViewHolder)view.getTag()).photoView;
    return null;
  }

  @Override
  public final void destroyItem(View container, int position, Object object)
  {
    int i = position % this.pageViews.length;
    View view = this.pageViews[i];
    // Assumes instantiateItem filled this slot; the view stays in pageViews for reuse and is only
    // cleared and detached from the pager.
    ItemViewHolder holder = (ItemViewHolder)view.getTag();
    if (holder != null)
    {
      // Clears the bitmap and restores visibility so a reused view starts blank and visible.
      holder.photoView.setBitmap(null, 2, true, false);
      holder.photoView.setVisibility(View.VISIBLE);
    }
    ((ViewPagerEx)container).removeView(view);
  }

  @Override
  public final Bitmap fetchCached(Object item)
  {
    // Page bitmaps come from BitmapUtils.loadPhoto, and fetchOriginal offers no second source.
    return BitmapUtils.loadPhoto(this.context, (LocalPhoto)item);
  }

  @Override
  public final Bitmap fetchOriginal(Object item)
  {
    return null;
  }

  @Override
  public final String getKey(Object item)
  {
    return CacheKeys.photoKey((LocalPhoto)item);
  }

  @Override
  public final Object instantiateItem(View container, int position)
  {
    int i = position % this.pageViews.length;
    View view = this.pageViews[i];
    ItemViewHolder holder;
    // First use of a slot inflates the layout and binds the current listeners; later uses keep the
    // existing holder and its bindings.
    if (view == null)
    {
      view = this.inflater.inflate(R.layout.details_item_layout, null);
      this.pageViews[i] = view;
      holder = new ItemViewHolder(this);
      holder.photoView = ((BounceImageViewTouch)view.findViewById(R.id.photo_image));
      holder.progressBar = ((ProgressBar)view.findViewById(R.id.progress));
      holder.playButton = ((ImageButton)view.findViewById(R.id.btn_play));
      holder.photoView.setHorizontalBounce(true);
      holder.photoView.setGestureDetector(this.gestureDelegate);
      holder.photoView.setBounceListener(this.zoomCallback);
      holder.photoView.setHost(this.paintProvider);
      holder.photoView.setListener(this.animationListener);
      holder.playButton.setOnClickListener(this.clickListener);
      view.setTag(holder);
    }
    else
    {
      holder = (ItemViewHolder)view.getTag();
    }
    ((ViewPagerEx)container).addView(view, 0);
    LocalPhoto photo = (LocalPhoto)this.items.get(position);
    int j;
    // Only GIF photos show the play button.
    if ("image/gif".equals(photo.getMimeType()))
      j = View.VISIBLE;
    else
      j = View.GONE;
    holder.playButton.setVisibility(j);
    // The progress bar is both the loader's view and the cookie, so showBitmap can hide it once
    // the bitmap arrives.
    new LoadRequestBuilder(this.imageLoader).setTag(photo).setImageView(holder.photoView).setView(holder.progressBar).setSource(this).setFade(true).setPosition(position).setCookie(holder.progressBar).load();
    return view;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // instantiateItem returns the page view itself as the key object, so identity comparison is
    // enough.
    return view == object;
  }

  /**
   * Reloads only when the slot holds an inflated view; otherwise nothing happens and the page
   * loads on its next instantiateItem.
   */
  public final void reloadItem(int position)
  {
    int i = position % this.pageViews.length;
    View view = this.pageViews[i];
    if (view != null)
    {
      ItemViewHolder holder = (ItemViewHolder)view.getTag();
      LocalPhoto photo = (LocalPhoto)this.items.get(position);
      new LoadRequestBuilder(this.imageLoader).setTag(photo).setImageView(holder.photoView).setView(holder.progressBar).setSource(this).setFade(true).setPosition(position).setCookie(holder.progressBar).load();
    }
  }

  public final void setClickListener(View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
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
  public final void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie)
  {
    // A non-null cookie is the progress bar passed at load time and is hidden first; in both
    // branches the bitmap is set with the same arguments.
    if (cookie != null)
    {
      ((View)cookie).setVisibility(View.GONE);
      ((ImageViewTouch)view).setBitmap(bitmap, 2, true, false);
      return;
    }
    ((ImageViewTouch)view).setBitmap(bitmap, 2, true, false);
  }
}
