/*
 * Caches the views of one album row so getView need not look them up again; it is stored as the
 * row's tag and on the row's buttons, where click handlers read it.
 */
package com.jalmevia.photography;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalmevia.photography.widget.AlbumListImageView;

final class ViewHolder2 {
    /**
     * Rewritten on every bind, so a click reports the position the row currently shows.
     */
    int position;

    AlbumListImageView coverImage;

    TextView title;

    View checkMask;

    View actionModeButton;

    View hiddenIcon;

    ImageButton moreButton;

    View frontContainer;

    View backContainer;

    ViewAnimator flipAnimator;

    View titleContainer;

    View viewButton;

    View deleteButton;

    View shareButton;

    View copyButton;

    View hideButton;

    View slideshowButton;

    View moveButton;

    View closeButton;
    final AlbumAdapter owner;

    ViewHolder2(AlbumAdapter ref) {
        owner = ref;
    }
}
