/*
 * Runs each LoadTask2 queued through ImageLoader.queueThumb on its own worker thread, passing true
 * to the base constructor where DecodeThread passes false.
 */
package com.jalmevia.photography.loader;

import com.jalmevia.photography.loader.cache.QueueWorkerThread;

final class ThumbDecodeThread extends QueueWorkerThread {
	
	private final ImageLoader loader;

	ThumbDecodeThread(ImageLoader loader, String threadName, int capacity) {
		super(threadName, capacity, true);
		
		this.loader = loader;
	}

	@Override
	protected final void process(Object data) {
		LoadTask2 task = (LoadTask2) data;
		task.run();
	}
    
}
