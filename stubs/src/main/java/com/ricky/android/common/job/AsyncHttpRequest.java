// Stands in for com.ricky.android.common.job.AsyncHttpRequest (the ricky base library, served by no
// registry): a job that carries the URL, headers and context of its HTTP request.
package com.ricky.android.common.job;

import android.content.Context;

import java.util.Map;

/**
 * Subclasses write run(); NetUtils.get(AsyncHttpRequest) reads the URL and headers.
 */
public abstract class AsyncHttpRequest extends AsyncJob {

	protected Context context;
	protected String reqUrl;
	private Map<String, String> headers;
	private String responseContent;
	private String exceptionMsg;

	public AsyncHttpRequest() {
	}

	public AsyncHttpRequest(Context context, String reqUrl) {
		this.context = context;
		this.reqUrl = reqUrl;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public String getReqUrl() {
		return reqUrl;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	protected void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	protected void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}
}
