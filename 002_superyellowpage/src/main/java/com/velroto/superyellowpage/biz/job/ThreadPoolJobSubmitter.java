package com.velroto.superyellowpage.biz.job;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.StatRequest;

public final class ThreadPoolJobSubmitter implements JobSubmitter {
    @Override
    public final void submit(AsyncJobListener listener, int command, String theme, String identity) {
        // StatRequest takes identity before theme, the reverse of this method's parameter order.
        StatRequest request = new StatRequest(command, identity, theme);
        request.addListener(listener);
        // Runs on the shared long-task pool, so submit returns before the request completes.
        ThreadManager.getInstance().getLongPool().execute(request);
    }
}
