/*
 * Handles taps on album rows or grid cells, closing any flipped item first. In selection mode a
 * tap toggles that item's check and updates the action mode. Otherwise the tap opens the album. In
 * portrait, when the activity has the overlay image, opening first copies the tapped thumbnail
 * into that overlay and slides it from the row's screen position to the top-left corner. At the
 * same time the action bar color fades through AlbumActionBarColorUpdater, and HideAlbumListener
 * is given the tapped row and position. In every other case the album opens directly.
 */
package com.jalmevia.photography;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photography.widget.ColorEvaluator;
import com.jalmevia.photographyws.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class AlbumItemClickListener2 implements AdapterView.OnItemClickListener {
	final AlbumListFragment owner;

	AlbumItemClickListener2(AlbumListFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (owner.adapter != null) {
			owner.adapter.closeFlipped(adapterview);
			if (owner.actionMode != null) {
				int previousCount = owner.adapter.getSelectedCount();
				owner.adapter.updateCheckMask(view, i);
				owner.actionMode
						.setTitle(String.valueOf(owner.adapter
								.getSelectedCount()));
				int currentCount = owner.adapter.getSelectedCount();
				// The menu is rebuilt only when the count crosses between one and more than one,
				// for example 1→2 or 2→1, but not 2→3 or 0→1.
				if ((previousCount <= 1 && currentCount > 1)
						|| (previousCount > 1 && currentCount <= 1)) {
					owner.actionMode.invalidate();
				}
				// A nonempty selection hides every SuperToast; an empty one shows the select
				// warning unless it is already showing.
				if (currentCount > 0) {
					SuperToast.cancelAllSuperToasts();
				} else {
					if (owner.warningToast != null
							&& !owner.warningToast.isShowing()) {
						owner.warningToast.show();
					}
				}
			} else {
				if (owner.translateImage != null
						&& owner.activity.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Both animators share this duration, the platform short animation time plus
					// 100 ms, so they finish together.
					int duration = owner.getResources().getInteger(
							android.R.integer.config_shortAnimTime) + 100;
					AlbumListImageView albumlistimageview = ((AlbumViewHolder) view
							.getTag()).thumbnail;
					Drawable drawable = albumlistimageview.getBackground();
					Bitmap bitmap = albumlistimageview.getBitmap();
					ViewHelper.setAlpha(owner.translateImage, 1.0F);
					owner.translateImage
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					owner.translateImage.setImageBitmap(bitmap);
					owner.translateImage.setBackgroundDrawable(drawable);
					owner.translateImage.setVisibility(View.VISIBLE);
						// The overlay takes the thumbnail's width and the panel height from
						// resources, so it starts the size of the tapped item's image area.
						owner.translateImage.getLayoutParams().width = albumlistimageview
								.getWidth();
						owner.translateImage.getLayoutParams().height = owner
								.getResources()
								.getDimensionPixelSize(
										R.dimen.album_item_panel_height);
					Rect rect = new Rect();
					// With a top-left pivot and the row's global visible rect, the slide runs from
					// the row's on-screen corner (rect.left, rect.top) to translation 0,0.
					ViewHelper.setPivotX(owner.translateImage, 0.0F);
					ViewHelper.setPivotY(owner.translateImage, 0.0F);
					view.getGlobalVisibleRect(rect);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(
							ObjectAnimator.ofFloat(owner.translateImage, "translationX", new float[] {
									rect.left, 0.0F })).with(
							ObjectAnimator.ofFloat(owner.translateImage, "translationY", new float[] {
									rect.top, 0.0f }));
					animatorSet.setDuration(duration);
					DecelerateInterpolator interpolator = new DecelerateInterpolator();
					animatorSet.setInterpolator(interpolator);
					animatorSet.addListener(new HideAlbumListener(this, view, i));
					int fromColor = owner.activity.getResources().getColor(
							R.color.light_blue_500);
					int toColor = owner.activity.getResources().getColor(
							R.color.transparent);
					// The action bar color runs from light_blue_500 to transparent through
					// ColorEvaluator, and each frame is passed to AlbumActionBarColorUpdater.
					ValueAnimator colorAnimator = ValueAnimator.ofObject(new ColorEvaluator(),
							new Object[] { Integer.valueOf(fromColor),
									Integer.valueOf(toColor) });
					colorAnimator.setDuration(duration);
					colorAnimator
							.addUpdateListener(new AlbumActionBarColorUpdater(this, adapterview));
					colorAnimator.start();
					animatorSet.start();
				} else {
					// Landscape, or an activity layout without the overlay, skips the animation
					// and opens the tapped album at once.
					owner.openAlbum(i, (LocalAlbum) owner.adapter.getItem(i));
				}
			}
		}
	}
}
