/*
 * Puts the video grid into cover-choosing mode when the header button is clicked. The flag is set
 * before startActionMode so that onPrepareActionMode builds an empty menu, and the next grid tap
 * then picks the cover.
 */
package com.jalmevia.photography;

import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photographyws.R;

final class CoverClickListener2 implements View.OnClickListener
{
    final VideosFragment fragment;

    CoverClickListener2(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.chooseCoverMode = true;
        SuperToast.create(fragment.activity, fragment.activity.getString(R.string.choose_photo_set_as_cover), SuperToast.Duration.LONG).show();
        fragment.startActionMode();
    }
}
