package com.jalmevia.photography;

/**
 * Redraws the grid so the sticky header picks up the new album cover.
 */
final class ScrollToTopRunnable implements Runnable {

	ScrollToTopRunnable(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.adapter.notifyDataSetChanged();
	}

	final PhotoGridFragment fragment;
}
