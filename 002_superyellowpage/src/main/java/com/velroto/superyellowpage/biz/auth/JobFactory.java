/*
 * Contract for starting account registration and authentication jobs that report their outcome
 * through an AsyncJobListener.
 */
package com.velroto.superyellowpage.biz.auth;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.AccountAuthenticationRequest;

public interface JobFactory {
    void runAccountRegister(AsyncJobListener listener, Context context);

    AccountAuthenticationRequest runAccountAuthentication(AsyncJobListener listener, String code, Context context);
}
