package com.jalmevia.photography.video;

import android.net.Uri;
import android.view.View;

/**
 * Caption controller whose end-of-playback hook may close the activity.
 */
final class FinishingMovieAction extends VideoCaptionController {

    final MovieViewActivity activity2;

    FinishingMovieAction(final MovieViewActivity activity2, View topView, MovieViewActivity activity, Uri videoUri, String captionUrl, String fileName, boolean removeHtml) {
        super(topView, activity, videoUri, captionUrl, fileName, removeHtml);
        this.activity2 = activity2;
    }

    @Override
    public final void onPlaybackFinished() {
        // With finishOnComplete false, reaching the end leaves the activity open.
        if (activity2.finishOnComplete) {
            activity2.finish();
        }
    }
}
