/*
 * Contract for starting a search for a link in the background and returning the started
 * SearchRequest.
 */
package com.velroto.superyellowpage.biz.query;

import android.content.Context;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.job.SearchRequest;

public interface QueryFactory {
    SearchRequest runLongQuery(Context context, AsyncJobListener listener, String link);
}
