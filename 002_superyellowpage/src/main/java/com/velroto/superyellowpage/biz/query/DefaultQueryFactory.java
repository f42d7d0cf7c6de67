/*
 * Queues a SearchRequest for the given link on the long pool and returns it right away.
 */
package com.velroto.superyellowpage.biz.query;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.superyellowpage.job.SearchRequest;

public final class DefaultQueryFactory implements QueryFactory {
    @Override
    public SearchRequest runLongQuery(Context context, AsyncJobListener listener, String link) {
        // The listener goes both to the constructor and through addListener; how the request uses
        // each is defined in SearchRequest.
        SearchRequest searchRequest = new SearchRequest(context, link, listener);
        searchRequest.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(searchRequest);
        return searchRequest;
    }
}
