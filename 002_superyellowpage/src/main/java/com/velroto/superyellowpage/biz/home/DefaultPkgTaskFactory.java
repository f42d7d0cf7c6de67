/*
 * Starts package update checks and package downloads as jobs on ThreadManager's long pool, each
 * built with the constructor's Context and carrying the caller's listener; both methods return at
 * once and report only through that listener.
 */
package com.velroto.superyellowpage.biz.home;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.PkgDownloadJob;
import com.velroto.superyellowpage.job.PkgUpdateRequest;
import com.velroto.superyellowpage.modelbean.PkgInfo;

public final class DefaultPkgTaskFactory implements PkgTaskFactory {
    /**
     * Passed to every job this factory creates.
     */
    private Context context;

    public DefaultPkgTaskFactory(Context context) {
        this.context = context;
    }

    @Override
    public void checkPkgUpdate(AsyncJobListener listener) {
        PkgUpdateRequest request = new PkgUpdateRequest(context);
        request.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(request);
    }

    @Override
    public void downloadPkg(AsyncJobListener listener, PkgInfo pkg) {
        PkgDownloadJob job = new PkgDownloadJob(context, pkg);
        job.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(job);
    }
}
