/*
 * Starts a CallLogLoadJob for one number on the short pool with the constructor's Context,
 * attaches the listener before queuing, and returns the job so the caller holds it while it runs.
 */
package com.velroto.superyellowpage.biz.service;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.CallLogLoadJob;

public final class DefaultShortQueryFactory implements ShortQueryFactory {
  private Context context;

  public DefaultShortQueryFactory(Context context) {
    this.context = context;
  }

  @Override
  public CallLogLoadJob loadCallLogs(AsyncJobListener listener, String number) {
    CallLogLoadJob job = new CallLogLoadJob(context, number);
    job.addListener(listener);
    ThreadManager.getInstance().getShortPool().execute(job);

    return job;
  }
}
