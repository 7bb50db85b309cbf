/*
 * Fills in the share intent when a target is chosen from the share provider. With albums selected,
 * it collects the video URIs of each selected album into EXTRA_STREAM, sets the intent on the
 * provider, starts it and ends action mode. With nothing selected, it shows the select warning
 * toast instead.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.net.Uri;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photography.widget.ShareActivityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShareTargetListener implements ShareActivityListener {
    final VideoAlbumFragment fragment;

    ShareTargetListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActivityChosen(ShareActionProvider shareactionprovider, Intent intent) {
        if (fragment.adapter != null && fragment.adapter.getSelectedCount() > 0) {
            List<LocalAlbum> list = fragment.adapter.getSelectedItems();
            if (list != null && list.size() > 0) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                Iterator<LocalAlbum> iterator = list.iterator();
                while (iterator.hasNext()) {
                    LocalAlbum album = (LocalAlbum) iterator.next();
                    // URIs are appended album by album, in the order getSelectedItems returns the
                    // albums.
                    List<Uri> albumUris = LocalMediaLoader.getVideoUris(fragment.activity, album);
                    uris.addAll(albumUris);
                }

                // When the selected albums hold no videos, no activity is started, but action mode
                // still ends below.
                if (uris.size() > 0) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            uris);
                    shareactionprovider.setShareIntent(intent);
                    fragment.startActivity(intent);
                }
            }
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
            }
            return true;
        } else {
            if (fragment.selectWarningToast != null && !fragment.selectWarningToast.isShowing()) {
                fragment.selectWarningToast.show();
            }
            return true;
        }
    }

}
