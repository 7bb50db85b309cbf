/*
 * Holds a grid cell's subviews so PhotoGridAdapter looks them up once per inflated cell and then
 * reuses them through the view tag.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photography.widget.NonLayoutImageView;

final class ViewHolder {
    View checkMask;
    NonLayoutImageView photoImage;
    View itemRoot;
    View playButton;
    final PhotoGridAdapter owner;
    
    ViewHolder(PhotoGridAdapter pga) {
        super();
        owner = pga;
    }
}
