/*
 * Animation listener used when an album is opened. The tapped cell is hidden when the animation
 * starts; when it ends, the fragment's translate image becomes fully opaque again and the album at
 * the stored position is opened. A cancelled animation restores the image but opens nothing.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photography.data.LocalAlbum;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class HideAlbumListener extends AnimatorListenerAdapter {
    final AlbumItemClickListener2 owner;

    private final View view;
    private final int position;

    HideAlbumListener(final AlbumItemClickListener2 owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ViewHelper.setAlpha(view, 0.0F);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        ViewHelper.setAlpha(owner.owner.translateImage, 1.0F);
        owner.owner.openAlbum(position, (LocalAlbum) owner.owner.adapter.getItem(position));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViewHelper.setAlpha(owner.owner.translateImage, 1.0F);
    }
}
