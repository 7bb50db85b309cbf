/*
 * Fades the action bar background in as the photo grid scrolls. Only while the first grid item is
 * visible, the part of it still on screen below the status bar sets how much of the overlay
 * colour's alpha is used. Scrolling further leaves the last colour in place.
 */
package com.jalmevia.photography;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
    final PhotoGridFragment fragment;
    GridScrollListener(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs only on versions above GINGERBREAD_MR1, which matches the transparent action bar
        // set in onCreateView; older versions keep a fixed background.
        if (firstVisibleItem == 0) {
            // the first element is at the top of the grid.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                View firstItemView = view.getChildAt(0);
                if (firstItemView == null) return;
                Rect visibleRect = new Rect();
                firstItemView.getGlobalVisibleRect(visibleRect);
                // statusBarHeight is measured only on JELLY_BEAN and below and stays 0 on newer
                // versions, where the raw visible bottom is used.
                final int bannerVisibleHeight = visibleRect.bottom - fragment.statusBarHeight;
                // panelHeight is a float, so the division is not truncated; e.g. 150 visible
                // pixels of a 200 pixel panel with overlay alpha 128 gives (1 - 0.75) * 128 = 32.
                final int newAlpha = (int) ((1.0f - (bannerVisibleHeight / fragment.panelHeight)) * Color.alpha(fragment.overlayColor));
                // fade the action bar background with the scroll position
                int backgroundColor = Color.argb(newAlpha, Color.red(fragment.overlayColor), Color.green(fragment.overlayColor), Color.blue(fragment.overlayColor));
                fragment.activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
        }
    }
    
}
