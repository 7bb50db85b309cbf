/*
 * Click handler that asks the owning adapter to close its flipped item, passing a null adapter
 * view.
 */
package com.jalmevia.photography;

import android.view.View;
import android.widget.AdapterView;

final class ClearSelectionListener implements View.OnClickListener {
    final AlbumGridAdapter owner;

    ClearSelectionListener(AlbumGridAdapter albumGridAdapter) {
        owner = albumGridAdapter;
    }

    @Override
    public final void onClick(View view) {
        owner.closeFlipped((AdapterView) null);
    }
}
