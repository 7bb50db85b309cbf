/*
 * Callback pair for refresh and reset notifications; AlbumListFragment hands one to its adapter.
 */
package com.jalmevia.photography;

public interface DataChangeListener {
	void onRefresh();

	void onReset();
}
