package com.velroto.superyellowpage.biz.job;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.StatRequest;

public final class ThreadPoolJobSubmitter implements JobSubmitter {
    @Override
    public final void submit(AsyncJobListener listener, int type, String tag, String detailId) {
        // StatRequest takes detailId before tag, the reverse of this method's parameter order.
        StatRequest request = new StatRequest(type, detailId, tag);
        request.addListener(listener);
        // Runs on the shared long-task pool, so submit returns before the request completes.
        ThreadManager.getInstance().getLongPool().execute(request);
    }
}
