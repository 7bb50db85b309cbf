/*
 * Callback for toggling the item at a position; AlbumListFragment gives one to its adapter.
 */
package com.jalmevia.photography;

import android.view.View;

public interface ItemToggleListener {
	void onItemToggled(View view, int position);
}
