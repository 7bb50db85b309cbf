/*
 * Ends the grid's thumbnail zoom animation. On end or cancel it makes the tapped thumbnail opaque
 * again and clears the fragment's zoomAnimator, which lets a new zoom start. On end it also pushes
 * a PhotoDetailsFragment built from the grid's sort order, album, current photo list and the
 * tapped position.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.view.View;

import com.jalmevia.photographyws.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;

final class AlbumZoomAnimatorListener extends AnimatorListenerAdapter {
    final PhotoGridFragment gridFragment;
    
    private final View view;
    private final int position;

    AlbumZoomAnimatorListener(PhotoGridFragment gridFragment, View view, int position) {
        super();
        
        this.gridFragment = gridFragment;
        this.view = view;
        this.position = position;
    }

    /**
     * Restores the thumbnail and opens the photo details at the clicked position.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewHelper.setAlpha(view, 1f);
        gridFragment.zoomAnimator = null;
        PhotoDetailsFragment fragment = new PhotoDetailsFragment(gridFragment.sortOrder);
        Bundle args = new Bundle();
        args.putParcelable("album", gridFragment.album);
        args.putSerializable("data", (Serializable) gridFragment.adapter.getPhotos());
        args.putInt("current_position", position);
        fragment.setArguments(args);
        
        // The class name serves as both tag and back stack name, which is how
        // PhotoGridFragment.onOptionsItemSelected finds this fragment on top;
        // commitAllowingStateLoss keeps the commit from throwing if the animation ends after state
        // was saved.
        gridFragment.activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, PhotoDetailsFragment.class.getName()).addToBackStack(PhotoDetailsFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        ViewHelper.setAlpha(view, 1f);
        gridFragment.zoomAnimator = null;
    }
}
