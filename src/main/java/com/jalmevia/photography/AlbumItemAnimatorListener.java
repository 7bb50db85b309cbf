/*
 * Reacts to the slide animation of a tapped album cover. When the animation starts, the tapped
 * item view is made fully transparent. When it ends, the cover overlay is made opaque and the
 * album at the stored position is opened through the fragment. A cancelled animation only restores
 * the overlay's alpha and opens nothing.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photography.data.LocalAlbum;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class AlbumItemAnimatorListener extends AnimatorListenerAdapter {
    final VideoAlbumItemClickListener itemListener;
    private final View view;
    private final int position;

    AlbumItemAnimatorListener(VideoAlbumItemClickListener itemListener,
            View view, int position) {
        this.itemListener = itemListener;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ViewHelper.setAlpha(view, 0.0F);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ViewHelper.setAlpha(itemListener.fragment.translateImage, 1.0F);
        itemListener.fragment.openAlbum(position,
                (LocalAlbum) itemListener.fragment.adapter.getItem(position));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        ViewHelper.setAlpha(itemListener.fragment.translateImage, 1.0F);
    }

}
