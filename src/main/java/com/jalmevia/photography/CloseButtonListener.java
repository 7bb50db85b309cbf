/*
 * Click handler shared by every row's close button; passing null makes the adapter flip back any
 * open row without a visibility check.
 */
package com.jalmevia.photography;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    final AlbumAdapter adapter;

    CloseButtonListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        adapter.dismissFlippedItem(null);
    }
}
