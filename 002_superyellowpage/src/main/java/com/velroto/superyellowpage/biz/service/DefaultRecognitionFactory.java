/*
 * Starts a RecognitionRequest for one call log item on the short pool, after giving it the
 * Context, the caller's listener and a Cookie header built by Utils.setCookie, then returns it.
 */
package com.velroto.superyellowpage.biz.service;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.RecognitionRequest;
import com.velroto.superyellowpage.modelbean.CallLogItem;
import com.velroto.superyellowpage.recognition.RecognitionTagApi;
import com.velroto.superyellowpage.utils.Utils;

import java.util.HashMap;

public final class DefaultRecognitionFactory implements RecognitionFactory {
    private Context context;
    public DefaultRecognitionFactory(Context context) {
        this.context = context;
    }

    @Override
    public RecognitionRequest runRecognition(AsyncJobListener listener, CallLogItem item, RecognitionTagApi.RecognitionCallback recognitionCallback) {
        RecognitionRequest request = new RecognitionRequest(item, recognitionCallback);
        request.setContext(context);
        request.addListener(listener);
        // Headers are set before execute so the request carries the cookie when the pool runs it;
        // a new map and cookie value are made on every call.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", Utils.setCookie(context));
        request.setHeaders(headers);
        ThreadManager.getInstance().getShortPool().execute(request);
        return request;
    }
}
