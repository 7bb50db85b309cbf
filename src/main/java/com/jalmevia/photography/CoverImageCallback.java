/*
 * Supplies the album cover image to the image loader for a PhotoGridAdapter. Each call reads the
 * adapter's current coverKey and context, and ignores the value it is passed, so a changed cover
 * path is used by the next load.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageSource;

final class CoverImageCallback implements ImageSource {
    final PhotoGridAdapter owner;
    
    CoverImageCallback(PhotoGridAdapter adapter) {
        super();
        owner = adapter;
    }

    @Override
    public String getKey(Object value) {
        // The key is the decimal hash of coverKey followed by "-cover"; a null coverKey hashes the
        // text "null-cover".
        return String.valueOf(new StringBuilder(String.valueOf(owner.coverKey)).append("-cover").toString().hashCode());
    }

    @Override
    public Bitmap fetchCached(Object value) {
        return BitmapUtils.loadBitmapFromPath(owner.context, owner.coverKey);
    }

    @Override
    public Bitmap fetchOriginal(Object value) {
        return BitmapUtils.exifThumbnail(owner.coverKey, 0);
    }

    @Override
    public void showBitmap(String key, Bitmap bitmap, ImageView view, Object value) {
        // The fade-in starts on every delivery, even when the view already shows a bitmap.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
    }
}
