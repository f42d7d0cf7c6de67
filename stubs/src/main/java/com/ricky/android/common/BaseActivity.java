// Stands in for com.ricky.android.common.BaseActivity (the ricky base library, served by no registry):
// the template Activity of the 002 screens.
package com.ricky.android.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ricky.android.common.job.AsyncJob;
import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;

/**
 * onCreate sets the layout, then runs findViewById, setListener and processLogic. Job events
 * arrive on pool threads and are posted to the main thread; nothing is delivered after onDestroy.
 */
public abstract class BaseActivity extends Activity implements AsyncJobListener {

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				onMessageMainThread(msg);
			}
		}
	};

	protected Context context;

	protected ThreadManager mThreadManager = ThreadManager.getInstance();

	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(loadActivityLayoutRes());
		findViewById();
		setListener();
		processLogic(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected abstract int loadActivityLayoutRes();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic(Bundle savedInstanceState);

	protected abstract void onEventMainThread(int eventId, AsyncJob job);

	protected void onMessageMainThread(Message msg) {
	}

	protected void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	@Override
	public void onEvent(final int eventId, final AsyncJob job) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					onEventMainThread(eventId, job);
				}
			}
		});
	}
}
