/*
 * Image source for the video grid's header cover. It ignores the requested object and instead keys
 * and decodes by the owning adapter's coverKey, read at call time, so setCoverKey changes what the
 * next header load shows.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageSource;

final class CoverImageCallback2 implements ImageSource {
	final VideoGridAdapter owner;

	CoverImageCallback2(VideoGridAdapter listview) {
		owner = listview;
	}

	@Override
	public final String getKey(Object obj) {
		// Same key shape as album covers: the decimal hash of coverKey followed by "-cover".
		return String.valueOf((new StringBuilder(String.valueOf(owner.coverKey))).append("-cover").toString().hashCode());
	}

	@Override
	public final Bitmap fetchCached(Object obj) {
		// Decodes a video thumbnail from the file path held in coverKey.
		return BitmapUtils.loadVideoThumbnailByPath(owner.context, owner.coverKey);
	}

	@Override
	public final Bitmap fetchOriginal(Object obj) {
		return null;
	}

	@Override
	public final void showBitmap(String uri, Bitmap bitmap,
			ImageView imageView, Object tag) {
		Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in);
		imageView.startAnimation(anim);
		imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);

	}
}
