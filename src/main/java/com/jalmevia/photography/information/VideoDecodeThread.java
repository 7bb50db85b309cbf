/*
 * Loads a video thumbnail on its own thread into the activity's shared cover field. It then posts
 * an updater to the image view's thread right away, with no delay.
 */
package com.jalmevia.photography.information;

import android.widget.ImageView;

import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.loader.BitmapUtils;

final class VideoDecodeThread extends Thread {
	
	final InformationActivity activity;
	
    ImageView imageView;
    private LocalVideo video;

    public VideoDecodeThread(InformationActivity activity, ImageView imageView, LocalVideo video) {
    	super("decode_video_info_bitmap");
    	
    	this.activity = activity;
        this.imageView = imageView;
        this.video = video;
    }

	@Override
    public final void run() {
        // The updater reads this field when it runs, so the field is written before the post.
        activity.coverBitmap = BitmapUtils.loadVideoThumbnail(imageView.getContext(), video);
        if (imageView != null) {
            imageView.post(new VideoViewUpdater(this));
        }
    }
}
