/*
 * Plays the shrink animation from the details pager back to the photo grid. It takes the current
 * page's secondary bitmap and the matching grid cell; if either is missing, or the grid root view
 * is absent, it hides the overlay image and stops. Otherwise it puts the bitmap in the overlay and
 * measures the cell and the container relative to the container. It then hides the cell and
 * animates the overlay's position and scale from the full container down to the cell. A second
 * animator runs a color from opaque black to transparent black over the same short duration.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalmevia.photography.widget.ColorEvaluator;
import com.jalmevia.photographyws.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class ShowExpandedImageRunnable implements Runnable {

    final PhotoDetailsFragment owner;
    
    ShowExpandedImageRunnable(PhotoDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View gridItemView = owner.photoFragment.getGridItemView(owner.pager.getCurrentItem());
        Bitmap expandedImageBitmap = owner.pagerAdapter.getPhotoView(owner.pager.getCurrentItem()).getSecondaryBitmap();
        if (expandedImageBitmap == null || gridItemView == null) {
            owner.expandedImage.setVisibility(View.GONE);
            ViewHelper.setAlpha(owner.expandedImage, 0f);
            return;
        }
        
        final View containerView = owner.activity.findViewById(R.id.photo_grid_root);
        if (containerView == null) {
            owner.expandedImage.setVisibility(View.GONE);
            ViewHelper.setAlpha(owner.expandedImage, 0f);
            return;
        }
        
        final int shortAnimationDuration = owner.getResources().getInteger(android.R.integer.config_shortAnimTime);
        owner.expandedImage.setImageBitmap(expandedImageBitmap);
        ViewHelper.setAlpha(owner.expandedImage, 1f);
        
        // Both rectangles come back in screen coordinates. Subtracting the container's global
        // offset makes them relative to the container, the space the overlay's translation uses.
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        gridItemView.getGlobalVisibleRect(startBounds);
        containerView.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        
        // Widen the start bounds to the final aspect ratio so the image is not stretched.
        final float startScale;
        // Worked example: a 1080x1920 container has ratio 0.5625, which is not above a 360x360
        // cell's ratio of 1, so the else branch runs. startScale = 360/1080 = 0.333, startHeight =
        // 0.333 * 1920 = 640, deltaHeight = (640 - 360) / 2 = 140, and the cell grows by 140 on
        // top and bottom.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2f;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2f;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        
        // The cell is hidden while the overlay stands in for it. FadeAnimatorListener gets the
        // cell so that it can act on it when the animation finishes.
        ViewHelper.setAlpha(gridItemView, 0f);
        owner.expandedImage.setVisibility(View.VISIBLE);
        // A top-left pivot keeps the overlay's corner at its translation, so translating to the
        // target's left and top plus scaling by startScale lands exactly on the widened bounds.
        ViewHelper.setPivotX(owner.expandedImage, 0f);
        ViewHelper.setPivotY(owner.expandedImage, 0f);
        AnimatorSet set = new AnimatorSet();
        // Each property runs from the full-container value to the cell value: translation from the
        // final to the start offsets, and scale from 1 to startScale.
        set.play(ObjectAnimator.ofFloat(owner.expandedImage, "translationX", new float[] { finalBounds.left, startBounds.left }))
            .with(ObjectAnimator.ofFloat(owner.expandedImage, "translationY", new float[] { finalBounds.top, startBounds.top }))
            .with(ObjectAnimator.ofFloat(owner.expandedImage, "scaleX", new float[] { 1f, startScale }))
            .with(ObjectAnimator.ofFloat(owner.expandedImage, "scaleY", new float[] { 1f, startScale }));
        set.setDuration(shortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new FadeAnimatorListener(owner, gridItemView));
        // The color goes from fully opaque black to fully transparent black;
        // ColorAnimatorUpdateListener receives each step.
        ValueAnimator colorAni = ValueAnimator.ofObject(new ColorEvaluator(), new Object[] { Integer.valueOf(Color.parseColor("#FF000000")),
                Integer.valueOf(Color.parseColor("#00000000")) });
        colorAni.addUpdateListener(new ColorAnimatorUpdateListener(owner));
        colorAni.setDuration(shortAnimationDuration);
        colorAni.start();
        set.start();
    }

}
