package com.jalmevia.photography.loader;

import com.jalmevia.photography.loader.cache.QueueWorkerThread;

final class ThumbDecodeThread extends QueueWorkerThread {
	
	private final ImageLoader loader;

	ThumbDecodeThread(ImageLoader outer, String threadName, int priority) {
		super(threadName, priority, true);
		
		loader = outer;
	}

	@Override
	protected final void process(Object data) {
		// Every queued item must be a LoadTask2, or the cast throws.
		LoadTask2 task = (LoadTask2) data;
		task.run();
	}
    
}
