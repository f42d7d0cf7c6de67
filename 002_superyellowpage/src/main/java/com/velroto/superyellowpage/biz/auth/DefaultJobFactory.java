/*
 * Builds account registration and authentication jobs, attaches the caller's listener to each, and
 * queues them on ThreadManager's short pool, so both methods return before any job work runs.
 */
package com.velroto.superyellowpage.biz.auth;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.AccountAuthenticationRequest;
import com.velroto.superyellowpage.job.AccountRegisterRequest;

public final class DefaultJobFactory implements JobFactory {
    @Override
    public void runAccountRegister(AsyncJobListener listener, Context context) {
        AccountRegisterRequest request = new AccountRegisterRequest(context);
        // The listener is attached before execute, so it is in place before the pool can start the
        // job.
        request.addListener(listener);
        ThreadManager.getInstance().getShortPool().execute(request);
    }

    @Override
    public AccountAuthenticationRequest runAccountAuthentication(AsyncJobListener listener, String code, Context context) {
        AccountAuthenticationRequest request = new AccountAuthenticationRequest(code, context);
        request.addListener(listener);
        ThreadManager.getInstance().getShortPool().execute(request);
        return request;
    }
}
