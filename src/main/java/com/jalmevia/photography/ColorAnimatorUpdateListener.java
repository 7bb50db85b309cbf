/*
 * Applies each animated value, read as a packed Integer color, as the background of the owning
 * fragment's expandedImage, so the animator must produce Integer values.
 */
package com.jalmevia.photography;

import com.nineoldandroids.animation.ValueAnimator;

final class ColorAnimatorUpdateListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final PhotoDetailsFragment owner;

  ColorAnimatorUpdateListener(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation)
  {
    Integer color = (Integer)animation.getAnimatedValue();
    this.owner.expandedImage.setBackgroundColor(color);
  }
}
