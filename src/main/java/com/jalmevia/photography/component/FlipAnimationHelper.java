/*
 * Flips a ViewAnimator back to its previous child with a two-stage 3D turn around the current
 * view's centre. The outgoing child rotates from flat to edge-on while shrinking. The incoming
 * child waits 150 ms, then rotates from edge-on back to flat while growing, so the two halves play
 * one after the other and look like a single flip. Both halves take their angles from
 * FlipDirection and are built as Rotate3dAnimation sets before showPrevious runs them.
 */
package com.jalmevia.photography.component;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ViewAnimator;

public final class FlipAnimationHelper {
	public static void flip(ViewAnimator container) {
		View v = container.getCurrentView();
		container.getChildAt(container.getDisplayedChild() - 1);

		FlipDirection flipDirection = FlipDirection.LEFT_RIGHT;

		AnimationSet anim1to2 = null;
		{	
			// The pivot comes from the current view's size, so the view must already be laid out;
			// the incoming half reuses the same pivot.
			float centerX = ((float)v.getWidth()) / 2.0f;
			float centerY = ((float)v.getHeight()) / 2.0f;
			float fromRot = FlipDirection.getIdentityAngle();
			float toRot = flipDirection.getExitRotation();
			ScaleType scaleType = ScaleType.SCALE_DOWN;
			
			long duration = 150;

			Rotate3dAnimation rot1to2 = new Rotate3dAnimation(fromRot, toRot, centerX, centerY, scaleType);
			rot1to2.setDuration(duration);
			rot1to2.setFillAfter(true);
			rot1to2.setInterpolator(new AccelerateInterpolator());
			
			// Vertical directions turn around the X axis and horizontal ones around the Y axis.
			if (flipDirection == FlipDirection.BOTTOM_TOP || flipDirection == FlipDirection.TOP_BOTTOM) {
			    rot1to2.setAxis(Rotate3dAnimation.AXIS_X);
			} else {
			    rot1to2.setAxis(Rotate3dAnimation.AXIS_Y);
			}
			
			anim1to2 = new AnimationSet(true);
			anim1to2.addAnimation(rot1to2);
		}
		
		AnimationSet anim2to1 = null;
		{
			float centerX = ((float)v.getWidth()) / 2.0f;
			float centerY = ((float)v.getHeight()) / 2.0f;
			float fromRot = flipDirection.getEnterRotation();
			float toRot = FlipDirection.getNeutralAngle();
			ScaleType scaleType = ScaleType.SCALE_UP;

			long duration = 150;

			Rotate3dAnimation rot2to1 = new Rotate3dAnimation(fromRot, toRot, centerX, centerY, scaleType);
			rot2to1.setDuration(duration);
			rot2to1.setFillAfter(true);
			rot2to1.setInterpolator(new AccelerateInterpolator());
			
			// Equal to the exit duration, so the entering view starts only once the exiting view
			// has turned edge-on.
			rot2to1.setStartOffset(150);
			if (flipDirection == FlipDirection.BOTTOM_TOP || flipDirection == FlipDirection.TOP_BOTTOM) {
			    rot2to1.setAxis(Rotate3dAnimation.AXIS_X);
			} else {
			    rot2to1.setAxis(Rotate3dAnimation.AXIS_Y);
			}
			anim2to1 = new AnimationSet(true);
			anim2to1.addAnimation(rot2to1);
		}

		// Both animations must be set before showPrevious, which is the call that starts them.
		container.setOutAnimation(anim1to2);
		container.setInAnimation(anim2to1);
		
		container.showPrevious();
	}
}
