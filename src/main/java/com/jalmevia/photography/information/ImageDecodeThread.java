/*
 * Decodes a scaled bitmap from a URI on its own thread and stores it in the activity's shared
 * cover field. It then posts an updater to the image view's thread with a 300 ms delay.
 */
package com.jalmevia.photography.information;

import android.net.Uri;
import android.widget.ImageView;

import com.jalmevia.photography.loader.BitmapUtils;

final class ImageDecodeThread extends Thread {
	
	final InformationActivity activity;
	
    ImageView imageView;
    private Uri uri;

    public ImageDecodeThread(InformationActivity activity, ImageView imageView, Uri uri) {
    	super("decode_info_bitmap");
    	
    	this.activity = activity;
        this.imageView = imageView;
        this.uri = uri;
    }

	@Override
    public final void run() {
    	// The updater reads this field once it runs, so the field must be written before the post
    	// below.
    	activity.coverBitmap = BitmapUtils.loadScaledBitmap(imageView.getContext(), uri);
        if (imageView != null) {
            imageView.postDelayed(new ImageViewUpdater(this), 300);
        }
    }
}
