package com.jalmevia.photography.loader;

import com.jalmevia.photography.loader.cache.QueueWorkerThread;

/**
 * One background thread for the whole process that runs the disk-cache writes in turn.
 */
final class RequestQueue {

	private static RequestQueue instance;

	private QueueWorkerThread worker;

	private RequestQueue() {
		worker = new QueueWorkerThread("disk_cache_thread", 64, true) {
			@Override
			protected final void process(Object data) {
				((LoadRequest) data).run();
			}
		};
		worker.start();
	}

	static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	void process(LoadRequest request) {
		worker.enqueue(request);
	}
}
