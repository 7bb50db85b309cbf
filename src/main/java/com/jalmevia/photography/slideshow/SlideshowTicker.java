package com.jalmevia.photography.slideshow;

/**
 * Runnable that calls slideshow.drawFrame() each time it runs.
 */
final class SlideshowTicker implements Runnable {
	final Slideshow slideshow;

	SlideshowTicker(final Slideshow slideshow) {
		this.slideshow = slideshow;
	}

	@Override
	public final void run() {
		slideshow.drawFrame();
	}
}
