/*
 * Completes the share intent when a target is chosen from the action mode's share provider. It
 * fills in the fragment's current selection, starts the intent and finishes the action mode; with
 * no selection, it shows a warning instead.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.net.Uri;

import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photography.widget.ShareActivityListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ShareListener2 implements ShareActivityListener
{
    final VideosFragment fragment;

    ShareListener2(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActivityChosen(ShareActionProvider shareactionprovider, Intent intent)
    {
        if (fragment.adapter != null && fragment.adapter.getSelectedCount() > 0) {
			// Share
			List<LocalVideo> videos = fragment.adapter.getSelectedItems();
			if (videos != null && videos.size() > 0) {
				ArrayList files = new ArrayList();
				// A single video is sent as one file Uri built from its path. Two or more videos
				// are sent as a list of their getUri() values under the same EXTRA_STREAM key.
				if (videos.size() == 1) {
					LocalVideo photo = (LocalVideo) videos.get(0);
					if (photo != null) {
						Uri uri = Uri.fromFile(new File(photo.getFilePath()));
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						shareactionprovider.setShareIntent(intent);
						fragment.startActivity(intent);
						return true;
					}
				}

				for (LocalVideo f : videos) {
					files.add(f.getUri());
				}

				if (files.size() > 0) {
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
					shareactionprovider.setShareIntent(intent);
					fragment.startActivity(intent);
				}

			}

			// Finishing the mode clears the selection through
			// ActionModeCallback.onDestroyActionMode.
			if (fragment.actionMode != null) {
				fragment.actionMode.finish();
			}

		} else {

			// The warning is shown only when it is not already up, and the action mode stays open.
			if (fragment.warningToast != null && !fragment.warningToast.isShowing()) {
				fragment.warningToast.show();
			}
		}

        return true;
    }
}
