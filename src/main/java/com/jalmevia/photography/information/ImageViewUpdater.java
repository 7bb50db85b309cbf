/*
 * Runs on the view's thread after an image decode. It shows the activity's cover bitmap, or a grey
 * warning icon centred in the view when the decode gave no usable bitmap.
 */
package com.jalmevia.photography.information;

import android.widget.ImageView;

import com.jalmevia.photographyws.R;

final class ImageViewUpdater implements Runnable {
	
	final ImageDecodeThread decodeThread;
    
    ImageViewUpdater(ImageDecodeThread decodeThread) {
    	this.decodeThread = decodeThread;
    }

	@Override
	public final void run() {
		// A recycled bitmap can't be drawn, so it counts as a failure, just like null.
		if (decodeThread.activity.coverBitmap == null || decodeThread.activity.coverBitmap.isRecycled()) {
			decodeThread.imageView.setImageResource(R.drawable.ic_warning_grey600_18dp);
			decodeThread.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			decodeThread.activity.showCover(decodeThread.imageView);
		}
	}
}
