// Stands in for com.ricky.android.common.job.AsyncJob (the ricky base library, served by no
// registry): a Runnable for the thread pools that reports events to its listeners.
package com.ricky.android.common.job;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AsyncJob implements Runnable {

	private final CopyOnWriteArrayList<AsyncJobListener> listeners = new CopyOnWriteArrayList<AsyncJobListener>();

	public abstract void run();

	public void addListener(AsyncJobListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	/**
	 * Calls every listener on the calling (worker) thread.
	 */
	protected void notifyObserver(int eventId, AsyncJob job) {
		for (AsyncJobListener listener : listeners) {
			listener.onEvent(eventId, job);
		}
	}
}
