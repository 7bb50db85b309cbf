/*
 * Shows the activity's cover bitmap once a video thumbnail has loaded. A null or recycled bitmap
 * leaves the view as it was and shows no warning icon.
 */
package com.jalmevia.photography.information;

final class VideoViewUpdater implements Runnable {
	
	final VideoDecodeThread decodeThread;
    
    VideoViewUpdater(VideoDecodeThread decodeThread) {
    	this.decodeThread = decodeThread;
    }

	@Override
	public final void run() {
		if (decodeThread.activity.coverBitmap != null && !decodeThread.activity.coverBitmap.isRecycled()) {
			decodeThread.activity.showCover(decodeThread.imageView);
		}
	}
}
