package com.jalmevia.photography.loader.cache;

import android.os.Process;

import java.util.LinkedList;

/**
 * A FIFO work queue served by one thread of its own. When more than capacity items wait, the
 * oldest are dropped: while scrolling only the latest requests matter, and rebinding a cell asks
 * again. pause() holds the queue without dropping items until resume().
 */
public abstract class QueueWorkerThread implements Runnable {

	private String name;
	private int capacity;
	private boolean background;
	private LinkedList queue = new LinkedList();
	private boolean paused;
	private boolean stopped;
	private Thread thread;

	/**
	 * background runs the thread at background priority.
	 */
	public QueueWorkerThread(String name, int capacity, boolean background) {
		this.name = name;
		this.capacity = Math.max(capacity, 8);
		this.background = background;
	}

	protected abstract void process(Object data);

	public final synchronized void start() {
		if (thread == null) {
			thread = new Thread(this, name);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public final synchronized void enqueue(Object data) {
		if (stopped) {
			return;
		}
		queue.addLast(data);
		while (queue.size() > capacity) {
			queue.removeFirst();
		}
		notifyAll();
	}

	public final synchronized void pause() {
		paused = true;
	}

	public final synchronized void resume() {
		paused = false;
		notifyAll();
	}

	/**
	 * Drops the waiting items and ends the thread; later items are ignored.
	 */
	public final synchronized void shutdown() {
		stopped = true;
		queue.clear();
		notifyAll();
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public final void run() {
		if (background) {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		}
		while (true) {
			Object data;
			synchronized (this) {
				while (!stopped && (paused || queue.isEmpty())) {
					try {
						wait();
					} catch (InterruptedException e) {
						// woken by shutdown
					}
				}
				if (stopped) {
					return;
				}
				data = queue.removeFirst();
			}
			try {
				process(data);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
