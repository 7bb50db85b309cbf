/*
 * Fades the action bar background in as the grid scrolls away from the top, scaling the alpha of
 * the fragment's actionBarColor by how far the first row has passed panelHeight.
 */
package com.jalmevia.photography;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

final class GridScrollListener2 implements AbsListView.OnScrollListener
{
    final VideosFragment fragment;

    GridScrollListener2(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }

    public void onScroll(AbsListView absListView, int firstItem, int num, int total)
    {
        // Fade the action bar background in as the first row scrolls out of view
        if (firstItem == 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// This runs only while row 0 is the first visible item and on API levels above 10,
			// where onCreateView makes the bar start out transparent.
			View vfirstView = absListView.getChildAt(0);
            if (vfirstView != null) {
				Rect visibleRect = new Rect();
				vfirstView.getGlobalVisibleRect(visibleRect);
                float bottom = visibleRect.bottom;
                // The percentage is the share of panelHeight scrolled past. For example, with
                // panelHeight 200 and a visible bottom of 150, the percentage is 0.25, so an
                // actionBarColor alpha of 128 becomes 32 while red, green and blue stay unchanged.
                float percentage = 1.0F - bottom / fragment.panelHeight;
                int a = (int)((float) (Color.alpha(fragment.actionBarColor)) * percentage);
                int r = Color.red(fragment.actionBarColor);
                int g = Color.green(fragment.actionBarColor);
                int b = Color.blue(fragment.actionBarColor);
                int color = Color.argb(a, r, g, b);
				Drawable colorDrawable = new ColorDrawable(color);
				fragment.activity.getSupportActionBar().setBackgroundDrawable(colorDrawable);
            }
        }
    }
}
