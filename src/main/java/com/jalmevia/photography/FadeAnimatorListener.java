package com.jalmevia.photography;

import android.view.View;

/**
 * Both callbacks hide the expanded image and make the same helper calls with 0 and 1. Either
 * outcome therefore leaves identical view state.
 */
final class FadeAnimatorListener extends com.c.a.c
{
  final PhotoDetailsFragment owner;
  private final View fadeTarget;

  FadeAnimatorListener(PhotoDetailsFragment fragment, View fadeTarget)
  {
    super();
    this.owner = fragment;
    this.fadeTarget = fadeTarget;
  }

  @Override
  public final void a()
  {
    this.owner.expandedImage.setVisibility(8);
    com.c.c.a_2.a(this.owner.expandedImage, 0.0F);
    com.c.c.a_2.a(this.fadeTarget, 1.0F);
  }

  @Override
  public final void b(com.c.a.a_2 parama)
  {
    this.owner.expandedImage.setVisibility(8);
    com.c.c.a_2.a(this.owner.expandedImage, 0.0F);
    com.c.c.a_2.a(this.fadeTarget, 1.0F);
  }
}
