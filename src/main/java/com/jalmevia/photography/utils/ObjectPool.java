/*
 * Pool of reusable objects that subclasses supply through create and clear through reset. It
 * prefills five objects; acquire takes a queued object or creates a new one when the queue is
 * empty, and release resets an object and queues it again.
 */
package com.jalmevia.photography.utils;

import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ObjectPool {
	private LinkedBlockingQueue pool;

	protected abstract Object create();

	protected abstract void reset(final Object object);

	public ObjectPool() {
		this.pool = new LinkedBlockingQueue();
		for (int i = 0; i < 5; ++i) {
			final Object object = this.create();
			if (object != null) {
				this.pool.add(object);
			}
		}
	}

	public final Object acquire() {
		Object result;
		try {
			result = this.pool.remove();
		} catch (NoSuchElementException e) {
			// An empty pool is not an error: remove throws and a fresh object is made, so the
			// number of objects in use can grow past five.
			result = this.create();
		}
		return result;
	}

	public final synchronized void release(final Object object) {
		this.reset(object);
		this.pool.add(object);
	}
}
