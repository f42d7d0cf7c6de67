// Stands in for com.ricky.android.common.fragment.BaseFragment (the ricky base library, served by no
// registry): the template support-v4 Fragment of the 002 home screen.
package com.ricky.android.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ricky.android.common.job.AsyncJob;
import com.ricky.android.common.job.AsyncJobListener;

/**
 * onCreateView runs initView, findViewById and processLogic. Job events arrive on pool threads and
 * are posted to the main thread; nothing is delivered after onDestroy.
 */
public abstract class BaseFragment extends Fragment implements AsyncJobListener {

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				onMessageMainThread(msg);
			}
		}
	};

	private volatile boolean destroyed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container);
		findViewById(view);
		processLogic(savedInstanceState);
		return view;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void findViewById(View view);

	protected abstract void processLogic(Bundle savedInstanceState);

	protected abstract void onEventMainThread(int eventId, AsyncJob job);

	protected void onMessageMainThread(Message msg) {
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
