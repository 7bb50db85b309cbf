package com.jalmevia.photography.crop;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Runs on the UI thread once the source bitmap is decoded: shows it and puts the default crop
 * rectangle over it, 4/5 of the shorter side and centred, in the aspectX:aspectY ratio when both
 * are set. Without a bitmap the activity finishes.
 */
final class PendingUiTask implements Runnable {
    final CropImageActivity activity;

    PendingUiTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CropImageActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        if (a.sourceBitmap == null) {
            a.finish();
            return;
        }
        a.cropView.setBitmap(a.sourceBitmap, 2, true, false);

        int width = a.sourceBitmap.getWidth();
        int height = a.sourceBitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);

        int cropWidth = Math.min(width, height) * 4 / 5;
        int cropHeight = cropWidth;
        boolean fixedAspect = a.aspectX > 0 && a.aspectY > 0;
        if (fixedAspect) {
            if (a.aspectX > a.aspectY) {
                cropHeight = cropWidth * a.aspectY / a.aspectX;
            } else {
                cropWidth = cropHeight * a.aspectX / a.aspectY;
            }
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

        CropHighlight hv = new CropHighlight(a.cropView);
        hv.setup(a.cropView.getImageMatrix(), imageRect, cropRect, a.circleCrop, fixedAspect);
        a.cropView.addHighlight(hv);
        hv.setFocus(true);
        a.currentHighlight = hv;
        a.cropInitialized = true;
    }
}
