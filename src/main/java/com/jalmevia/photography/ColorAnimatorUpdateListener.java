package com.jalmevia.photography;

final class ColorAnimatorUpdateListener
  implements com.c.a.ar
{
  final PhotoDetailsFragment owner;

  ColorAnimatorUpdateListener(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void a(com.c.a.ak paramak)
  {
    // The animator value must be an Integer. It becomes the expanded image's background color.
    Integer localInteger = (Integer)paramak.i();
    this.owner.expandedImage.setBackgroundColor(localInteger);
  }
}
