package com.jalmevia.photography;

/**
 * onResume posts this 500 ms after resuming, and only when the album transition image exists.
 */
final class FadeOutRunnable implements Runnable
{
    final VideosFragment fragment;

    FadeOutRunnable(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public void run()
    {
        com.c.c.a_2.a(fragment.translateImage, 0.0F);
    }
}
