/*
 * Contract for loading call logs for a number as a listener-driven job.
 */
package com.velroto.superyellowpage.biz.service;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.CallLogLoadJob;

public interface ShortQueryFactory {
	CallLogLoadJob loadCallLogs(AsyncJobListener listener, String number);
}
