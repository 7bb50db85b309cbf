/*
 * One animation frame of a fling, reposted on the view until the fling ends; all of its state
 * lives in the FlingController it was built with.
 */
package com.jalmevia.photography.widget;

import android.graphics.Matrix;
import android.widget.Scroller;

final class FlingRunnable implements Runnable {
	final FlingController owner;

	FlingRunnable(FlingController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Scroller scroller = owner.scroller;
		boolean stillScrolling = scroller.computeScrollOffset();
		int newX = scroller.getCurrX();
		int newY = scroller.getCurrY();
		
		// Movement is the scroller's advance since the last frame; the sign flip below and the
		// decay turn it into (newX - currentX) times decay.
		float distanceX = owner.yAtEdge ? 0 : owner.currentX - newX;
		float distanceY = owner.xAtEdge ? 0 : owner.currentY - newY;
		distanceX *= -owner.decay;
		distanceY *= -owner.decay;
		if (owner.imageView.currentBitmap == null) {
			stillScrolling = false;
		} else {
			Matrix matrix = owner.imageView.getDisplayMatrix();
			float[] topLeft = {0, 0};
			float[] bottomRight = {owner.imageView.currentBitmap.getWidth(), owner.imageView.currentBitmap.getHeight()};
			BounceImageViewTouch.mapPoints(matrix, topLeft);
			BounceImageViewTouch.mapPoints(matrix, bottomRight);
			float dx = 0;
			// A non-zero result from either edge check sets that axis flag and cancels one
			// component of this frame's translation.
			if (owner.imageView.computeHorizontalOffset(topLeft, bottomRight) != 0) {
				owner.xAtEdge = true;
				distanceY = 0;
			}
			if (owner.imageView.computeVerticalOffset(topLeft, bottomRight) != 0) {
				owner.yAtEdge = true;
			} else {
				dx = distanceX;
			}
			owner.imageView.suppMatrix.postTranslate(dx, distanceY);
			owner.imageView.applyMatrix();
			boolean noVelocity = owner.velocityX == 0 && owner.velocityY == 0;
			if ((owner.xAtEdge && owner.yAtEdge) || noVelocity) {
				stillScrolling = false;
			}
		}
		// Decay falls by 0.03 per frame, reaching 0.01 after 33 frames and clamping to 0 on the
		// 34th; later steps then move nothing.
		owner.decay -= 0.03f;
		owner.decay = owner.decay < 0.0f ? 0.0f : owner.decay;
		owner.currentX = newX;
		owner.currentY = newY;
		// The fling ends when the scroller finishes, the bitmap is missing, both edges are reached
		// or both velocities are zero; stop then fires onFlingEnd.
		if (stillScrolling == false) {
			owner.stop();
		} else {
			if (owner.listener != null) {
				owner.listener.onFlingUpdate();
			}
			owner.postFling();
		}
	}
}
