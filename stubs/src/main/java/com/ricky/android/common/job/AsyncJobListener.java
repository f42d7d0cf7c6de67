// Stands in for com.ricky.android.common.job.AsyncJobListener (the ricky base library, served by no
// registry): receives a job's events.
package com.ricky.android.common.job;

/**
 * Called on the job's worker thread; implementors move to the main thread themselves.
 */
public interface AsyncJobListener {

	void onEvent(int eventId, AsyncJob job);
}
