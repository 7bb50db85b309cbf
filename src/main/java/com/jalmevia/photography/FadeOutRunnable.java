/*
 * Hides the album transition image by setting its alpha to zero; VideosFragment.onResume posts it
 * 500 ms later.
 */
package com.jalmevia.photography;

import com.nineoldandroids.view.ViewHelper;

final class FadeOutRunnable implements Runnable
{
    final VideosFragment fragment;

    FadeOutRunnable(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public void run()
    {
        ViewHelper.setAlpha(fragment.translateImage, 0.0F);
    }
}
