// Stands in for com.ricky.android.common.BaseFragmentActivity (the ricky base library, served by no
// registry): the screen template of BaseActivity on the support-v4 FragmentActivity, for screens that
// host fragments.
package com.ricky.android.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ricky.android.common.job.AsyncJob;
import com.ricky.android.common.job.AsyncJobListener;

/**
 * onCreate sets the layout, then runs findViewById, setListener and processLogic. Job events
 * arrive on pool threads and are posted to the main thread; nothing is delivered after onDestroy.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements AsyncJobListener {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(loadActivityLayoutRes());
		findViewById();
		setListener();
		processLogic(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected abstract int loadActivityLayoutRes();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic(Bundle savedInstanceState);

	protected abstract void onEventMainThread(int eventId, AsyncJob job);

	@Override
	public void onEvent(final int eventId, final AsyncJob job) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					onEventMainThread(eventId, job);
				}
			}
		});
	}
}
