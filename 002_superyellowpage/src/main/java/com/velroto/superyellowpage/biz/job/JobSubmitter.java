/*
 * Declares one submit operation taking a job listener, a type, a tag and a detail id.
 */
package com.velroto.superyellowpage.biz.job;

import com.ricky.android.common.job.AsyncJobListener;

public interface JobSubmitter {
    void submit(AsyncJobListener listener, int type, String tag, String detailId);
}
