package com.jalmevia.photography;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalmevia.photography.widget.AlbumListImageView;

/**
 * Per-row view cache kept as the row view's tag. The fragment reads panel and the click listener
 * reads thumbnail from it through View.getTag().
 */
final class AlbumViewHolder {
    ViewAnimator animator;
    final AlbumGridAdapter adapter;
    AlbumListImageView thumbnail;
    TextView title;
    ImageButton menuButton;
    View nameView;
    View coverView;
    View frameView;
    View iconView;
    View badgeView;
    View dividerView;
    View hiddenView;
    View countView;
    View selectView;
    View borderView;
    View shadowView;
    View highlightView;
    View contentView;
    View panel;
    int position;

    AlbumViewHolder(AlbumGridAdapter albumGridAdapter) {
        adapter = albumGridAdapter;
    }
}
