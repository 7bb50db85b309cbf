package com.jalmevia.photography;

/**
 * Brings the header with the new album cover back into view.
 */
final class ScrollToTopDelayedRunnable implements Runnable {

	ScrollToTopDelayedRunnable(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.gridView.setSelection(0);
	}

	final PhotoGridFragment fragment;
}
