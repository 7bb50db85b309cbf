package com.jalmevia.photography;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalmevia.photography.widget.AlbumListImageView;

/**
 * Per-row view cache kept as the row view's tag. The fragment reads actionModeButton and the click
 * listener reads thumbnail from it through View.getTag().
 */
final class AlbumViewHolder {
    ViewAnimator animator;
    final AlbumGridAdapter adapter;
    AlbumListImageView thumbnail;
    TextView title;
    ImageButton menuButton;
    View backContainer;
    View titleContainer;
    View copyButton;
    View slideshowButton;
    View shareButton;
    View deleteButton;
    View hideButton;
    View checkMask;
    View viewButton;
    View moveButton;
    View hiddenIcon;
    View closeButton;
    View frontContainer;
    View actionModeButton;
    int position;

    AlbumViewHolder(AlbumGridAdapter albumGridAdapter) {
        adapter = albumGridAdapter;
    }
}
