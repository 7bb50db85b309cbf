/*
 * Contract a Slideshow uses to draw frames. The effect keeps the current photo index, receives
 * sizes from the surface callbacks, supplies the delay before the next frame and paints into the
 * locked canvas. It is passed the slideshow itself in draw and in the next and previous steps.
 */
package com.jalmevia.photography.slideshow;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface SlideshowEffect {

  public abstract void setIndex(int index);

  public abstract int getIndex();

  /**
   * When true and best fit is on, Slideshow rotates loaded bitmaps to the view's orientation.
   */
  public abstract boolean fitsWholePhoto();

  /**
   * Milliseconds Slideshow waits after a frame before posting the next one.
   */
  public abstract int getFrameDelay();

  public abstract void showNext(Slideshow slideshow);

  public abstract void showPrevious(Slideshow slideshow);

  public abstract void randomizeDrift();

  public abstract void recycle();

  public abstract void setSize(int width, int height);

  public abstract void setViewSize(int width, int height);

  public abstract void draw(Slideshow slideshow, Canvas canvas, Rect rect);

}
