/*
 * Resets views after a fade animation. Whether the animation ends or is cancelled, the fragment's
 * expandedImage is hidden and made fully transparent while fadeTarget returns to full opacity.
 */
package com.jalmevia.photography;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class FadeAnimatorListener extends AnimatorListenerAdapter
{
  final PhotoDetailsFragment owner;
  private final View fadeTarget;

  FadeAnimatorListener(PhotoDetailsFragment fragment, View fadeTarget)
  {
    super();
    this.owner = fragment;
    this.fadeTarget = fadeTarget;
  }

  /**
   * Cancel applies the same reset as end, so an interrupted fade does not leave the expanded image
   * showing.
   */
  @Override
  public final void onAnimationCancel(Animator animation)
  {
    this.owner.expandedImage.setVisibility(View.GONE);
    ViewHelper.setAlpha(this.owner.expandedImage, 0.0F);
    ViewHelper.setAlpha(this.fadeTarget, 1.0F);
  }

  @Override
  public final void onAnimationEnd(Animator animation)
  {
    this.owner.expandedImage.setVisibility(View.GONE);
    ViewHelper.setAlpha(this.owner.expandedImage, 0.0F);
    ViewHelper.setAlpha(this.fadeTarget, 1.0F);
  }
}
