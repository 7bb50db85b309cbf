/*
 * Runs each LoadTask taken from its queue on a worker thread; ImageLoader fills that queue and
 * pauses or resumes it around list flings.
 */
package com.jalmevia.photography.loader;

import com.jalmevia.photography.loader.cache.QueueWorkerThread;

final class DecodeThread extends QueueWorkerThread {
	
	private final ImageLoader loader;

	DecodeThread(ImageLoader loader, String threadName, int capacity) {
		super(threadName, capacity, false);
		
		this.loader = loader;
	}

	@Override
	protected final void process(Object data) {
		LoadTask task = (LoadTask) data;
		task.run();
	}
    
}
