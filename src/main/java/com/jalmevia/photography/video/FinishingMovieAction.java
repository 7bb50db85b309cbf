/*
 * Caption controller subclass whose playback-finished hook finishes the stored activity only when
 * that activity's finishOnComplete flag is set.
 */
package com.jalmevia.photography.video;

import android.net.Uri;
import android.view.View;

final class FinishingMovieAction extends VideoCaptionController {

    final MovieViewActivity movieActivity;

    /**
     * Two activity references arrive here: the first is kept for the finish check, and the second
     * goes to the superclass.
     */
    FinishingMovieAction(final MovieViewActivity movieActivity, View anchorView, MovieViewActivity activity, Uri uri, String title, String filePath, boolean showCaptionButton) {
        super(anchorView, activity, uri, title, filePath, showCaptionButton);
        this.movieActivity = movieActivity;
    }

    @Override
    public final void onPlaybackFinished() {
        if (movieActivity.finishOnComplete) {
            movieActivity.finish();
        }
    }
}
