/*
 * Fills in the share intent once a share target is picked from the album action mode. It collects
 * the photo URIs of every selected album, attaches them as the stream extra, starts the target
 * activity itself and then ends the action mode. With no selection it only shows the warning
 * toast.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.net.Uri;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photography.widget.ShareActivityListener;

import java.util.ArrayList;
import java.util.List;

final class ShareItemListener implements ShareActivityListener {
    final AlbumListFragment owner;

    ShareItemListener(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActivityChosen(ShareActionProvider provider, Intent intent) {
        if (owner.adapter != null && owner.adapter.getSelectedCount() > 0) {
            List<LocalAlbum> albumItems = owner.adapter.getSelectedItems();
            if (albumItems != null && albumItems.size() > 0) {
                AnalyticsHelper.sendMenuActionWithLabel(owner.activity, "album_share", intent.getComponent().toShortString());
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (LocalAlbum album: albumItems) {
                    uris.addAll(LocalMediaLoader.getPhotoUris(owner.activity, album));
                }
                // Albums without photos add nothing; if no album yields a URI, no activity is
                // started, though the action mode still ends.
                if (uris.size() > 0) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    provider.setShareIntent(intent);

                    owner.startActivity(intent);
                }
            }

            if (owner.actionMode != null) {
                owner.actionMode.finish();
            }

        } else if (owner.warningToast != null && !owner.warningToast.isShowing()) {
            owner.warningToast.show();
        }
        // True is returned in every case, including when nothing was shared.
        return true;
    }
}
