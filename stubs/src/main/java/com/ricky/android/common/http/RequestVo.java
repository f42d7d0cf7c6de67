// Stands in for com.ricky.android.common.http.RequestVo (the ricky base library, served by no
// registry): what NetUtils needs for one request.
package com.ricky.android.common.http;

import android.content.Context;

import java.util.Map;

public class RequestVo {

	public Context context;
	public String requestUrl;
	/**连接与读取超时(毫秒)，0时用NetUtils的默认值*/
	public int connectionTimeout;
	public Map<String, String> headers;
	/**POST的表单参数*/
	public Map<String, String> requestDataMap;
	public NetUtils.AsyncHttpResponseHandler callback;
}
