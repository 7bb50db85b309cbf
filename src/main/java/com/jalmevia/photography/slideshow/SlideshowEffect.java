package com.jalmevia.photography.slideshow;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drives the slideshow: Slideshow sets positions through it, asks it to draw each frame and takes
 * the delay before the next frame from it.
 */
public interface SlideshowEffect {

  public abstract void setPosition(int index);

  public abstract int getPosition();

  public abstract boolean isRotationAllowed();

  /**
   * Milliseconds until the next frame is drawn.
   */
  public abstract int getDelay();

  public abstract void onAttached(Slideshow slideshow);

  public abstract void onDetached(Slideshow slideshow);

  public abstract void start();

  public abstract void stop();

  public abstract void onSurfaceCreated(int width, int height);

  public abstract void onSurfaceChanged(int width, int height);

  /**
   * Called after the frame has been filled black.
   */
  public abstract void drawEffect(Slideshow ss, Canvas canvas, Rect rect);

}
