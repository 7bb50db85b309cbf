/*
 * Polls every 30 ms on the pager's message queue until the current page's image view exists, then
 * starts loading the full image.
 */
package com.jalmevia.photography;

final class ReadyCheckRunnable
  implements Runnable
{
  final PhotoDetailsFragment owner;

  ReadyCheckRunnable(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void run()
  {
    // Retry until the current page's image view exists
    if (this.owner.currentImageView() == null)
    {
      this.owner.pager.postDelayed(this, 30L);
      return;
    }
    this.owner.loadFullImage();
  }
}
