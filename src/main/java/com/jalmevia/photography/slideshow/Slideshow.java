/*
 * Plays a slideshow on a SurfaceView by posting a ticker runnable to a Handler. Each call to
 * drawFrame locks the surface canvas, fills it black, lets the current SlideshowEffect paint, and
 * then reposts the ticker after the effect's frame delay. The effect keeps the current index and
 * is handed this view in draw, showNext and showPrevious. Pausing removes the pending tick and
 * resuming posts it again. Photo bitmaps are loaded on demand from the photo list and rotated to
 * match the view's orientation when best fit is on.
 */
package com.jalmevia.photography.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.BitmapUtils;

import java.util.List;

public class Slideshow extends SurfaceView implements SurfaceHolder.Callback {

  private final Handler handler;
  /**
   * Raw list whose items are cast to LocalPhoto when loaded.
   */
  private List photos;
  private SlideshowEffect effect;
  private int duration;
  private boolean repeat;
  private boolean bestFit;
  private IndexListener listener;
  private final Runnable frameTask;
  private boolean paused;
  /**
   * Set true by both constructors and checked with paused before the next frame is scheduled.
   */
  private boolean running;
  private Paint paint;

  private static int maxDimension;

  public Slideshow(Context context) {
    super(context);
    frameTask = new SlideshowTicker(this);
    handler = new Handler();
    running = true;
    getHolder().addCallback(this);
    paint = new Paint();
    paint.setColor(Color.BLACK);
  }

  public Slideshow(Context context, AttributeSet attrs) {
    super(context, attrs);
    frameTask = new SlideshowTicker(this);
    handler = new Handler();
    running = true;
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // The larger screen side, capped at 800: 1080x1920 gives 800 and 480x640 gives 640. Only this
    // constructor sets the static value.
    maxDimension = Math.max(screenWidth, screenHeight) <= 800 ? Math.max(
            screenWidth,
            screenHeight) : 800;
    getHolder().addCallback(this);
    paint = new Paint();
    paint.setColor(Color.BLACK);
  }

  public final void setListener(IndexListener listener) {
    this.listener = listener;
  }

  public final void setPhotos(List photos) {
    this.photos = photos;
  }

  /**
   * Reads the outgoing effect's index before recycling it, then moves the new effect to that
   * index. With no previous effect, or a negative index, the new effect keeps its own starting
   * index.
   */
  public final void setEffect(SlideshowEffect effect) {
    int cursor = -1;
    if (this.effect != null) {
      cursor = this.effect.getIndex();
      this.effect.recycle();
    }
    this.effect = effect;
    if (cursor >= 0) {
      this.effect.setIndex(cursor);
    }
  }

  public final void seekTo(int position) {
    if (effect != null) {
      effect.setIndex(position);
    }
  }

  /**
   * Returns -1 while no effect is set; the activity saves this value and later passes it back to
   * seekTo.
   */
  public final int getCurrentPosition() {
    if (effect != null) {
      return effect.getIndex();
    }
    return -1;
  }

  public final void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public final boolean isRepeat() {
    return repeat;
  }

  public final void setBestFit(boolean bestFit) {
    this.bestFit = bestFit;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.i("Slideshow", "surfaceChanged");
    handler.post(frameTask);
    if (effect != null) {
      // A size change reaches the effect through setViewSize, while surface creation uses setSize
      // with the frame size.
      effect.setViewSize(width, height);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.i("Slideshow", "surfaceCreated");
    handler.post(frameTask);
    if (effect != null) {
      Rect rect = holder.getSurfaceFrame();
      // A null frame rect gives the effect a size of 0 by 0.
      int width = rect != null ? rect.width() : 0;
      int height = rect != null ? rect.height() : 0;
      effect.setSize(width, height);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.i("Slideshow", "surfaceDestroyed");
  }

  public final void setPaused(boolean pause) {
    if (pause) {
      paused = true;
      // Removing the queued tick stops frames at once; drawFrame also checks paused before it
      // reposts.
      handler.removeCallbacks(frameTask);
    } else {
      paused = false;
      handler.post(frameTask);
      if (effect != null) {
        // Resuming posts a frame immediately and lets the effect re-randomize its drift.
        effect.randomizeDrift();
      }
    }
  }

  public final void showNext() {
    if (effect != null) {
      effect.showNext(this);
    }
  }

  public final void showPrevious() {
    if (effect != null) {
      effect.showPrevious(this);
    }
  }

  public final boolean isPaused() {
    return paused;
  }

  public final void notifyPositionChanged(int position) {
    if (listener != null) {
      listener.onIndexChanged(position);
    }
  }

  /**
   * The whole frame is filled black before the effect draws, so any area the effect leaves
   * uncovered stays black.
   */
  public final void drawFrame() {
    Canvas canvas = null;
    SurfaceHolder holder = getHolder();
    Rect rect = holder.getSurfaceFrame();
    try {
      canvas = holder.lockCanvas();
      if (canvas != null) {
        canvas.drawRect(rect, this.paint);
        if (this.effect != null) {
          this.effect.draw(this, canvas, rect);
        }
      }
    } finally {
      if (canvas != null) {
        // The canvas is unlocked only if it was locked, and still gets unlocked if the effect
        // throws while drawing.
        holder.unlockCanvasAndPost(canvas);
      }
    }
    // Removing every pending tick before reposting means that, if ticks from a surface callback
    // and a resume are both queued, the first one to run removes the other and only one chain of
    // frames continues.
    handler.removeCallbacks(frameTask);
    if (running && !paused) {
      // With no effect set, frames fall back to a 25 ms delay.
      handler.postDelayed(frameTask, effect != null ? effect.getFrameDelay() : 25);
    }
  }

  public final Bitmap getRandomPhotoBitmap() {
    if (photos != null) {
      // Math.random is below 1, so the index stays in 0..size-1; a size of 10 and a random value
      // of 0.37 give index 3. The effect is moved to that index before the bitmap loads.
      int photoIndex = (int) (Math.random() * photos.size());
      LocalPhoto photoItem = (LocalPhoto) photos.get(photoIndex);
      if (effect != null) {
        effect.setIndex(photoIndex);
      }
      Bitmap photoBmp = BitmapUtils.loadPhotoWithMode(getContext(), photoItem, true);
      return rotateToFit(photoBmp);
    }
    return null;
  }

  /**
   * Unlike the random variant, a null bitmap from the loader raises ImageLoadException instead of
   * being returned. A null photo list returns null.
   */
  public final Bitmap getPhotoBitmap(int index) throws ImageLoadException {
    if (photos != null) {
      LocalPhoto photo = (LocalPhoto) photos.get(index);
      Bitmap photoBmp = BitmapUtils.loadPhotoWithMode(getContext(), photo, true);
      if (photoBmp == null) {
        throw new ImageLoadException();
      }
      return rotateToFit(photoBmp);
    }
    return null;
  }

  /**
   * Rotates the bitmap to the view's orientation when best fit is on.
   */
  private Bitmap rotateToFit(Bitmap src) {
    // Requires a set effect whenever the bitmap is non-null, because the effect is asked whether
    // it shows whole photos. When a new bitmap comes back, the source is recycled, so the caller
    // owns only the returned bitmap.
    if ((src != null) && (!src.isRecycled()) &&
        (this.effect.fitsWholePhoto()) && (this.bestFit)) {
      int dW = getWidth();
      int dH = getHeight();
      int bW = src.getWidth();
      int bH = src.getHeight();
      // A landscape view with a portrait bitmap is turned 270 degrees. A portrait or square view
      // with a landscape bitmap is turned 90 degrees. Matching orientations are left alone.
      if (dW > dH) {
        if (bW < bH) {
          Bitmap bitmap = BitmapUtils.scaleBitmap(src, 270.0f);
          if (bitmap != src) {
            src.recycle();
          }
          return bitmap;
        }
      } else {
        if (bW > bH) {
          Bitmap bitmap = BitmapUtils.scaleBitmap(src, 90.0f);
          if (bitmap != src) {
            src.recycle();
          }
          return bitmap;
        }
      }
    }
    return src;
  }

  public final void startSlideshow() {
    handler.post(frameTask);
  }

  /**
   * Recycles the effect but keeps the reference, so getCurrentPosition still asks the recycled
   * effect.
   */
  public final void stopSlideshow() {
    handler.removeCallbacks(frameTask);
    if (effect != null) {
      effect.recycle();
    }
  }

  public final int getPhotoCount() {
    if (this.photos != null) {
      return this.photos.size();
    }
    return 0;
  }

  /**
   * The activity stores seconds times 1000 here, so the value is in milliseconds.
   */
  public final int getDuration() {
    return this.duration;
  }

  public final void setDuration(int duration) {
    this.duration = duration;
  }
}
