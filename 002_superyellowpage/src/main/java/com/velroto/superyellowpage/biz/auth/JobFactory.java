package com.velroto.superyellowpage.biz.auth;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.AccountAuthenticationRequest;

public interface JobFactory {
    void runStartup(AsyncJobListener listener, Context context);

    AccountAuthenticationRequest runKeywordSearch(AsyncJobListener listener, String singleJsonObjectString, Context context);
}
