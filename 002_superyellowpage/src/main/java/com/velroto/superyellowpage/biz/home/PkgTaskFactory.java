/*
 * Contract for starting package update checks and package downloads that report through an
 * AsyncJobListener.
 */
package com.velroto.superyellowpage.biz.home;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.modelbean.PkgInfo;

public interface PkgTaskFactory {
    void checkPkgUpdate(AsyncJobListener listener);

    void downloadPkg(AsyncJobListener listener, PkgInfo pkg);
}
