// Stands in for com.ricky.android.common.http.NetUtils (the ricky base library, served by no
// registry): HTTP GET/POST over HttpURLConnection and the platform's network state.
package com.ricky.android.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ricky.android.common.job.AsyncHttpRequest;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Requests return the body (UTF-8) on a 2xx answer, else null. When the system property
 * velroto.server is set (e.g. http://127.0.0.1:8099), every request goes to that server with the
 * path and query of its URL.
 */
public final class NetUtils {

	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	/**
	 * Gets the response headers and then the body of a successful request, on the calling thread.
	 */
	public static abstract class AsyncHttpResponseHandler {
		public void onSuccess(String content) {
		}

		public void processHeaders(Header[] headers) {
		}
	}

	public static boolean hasNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiDataEnable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String get(RequestVo vo) throws IOException {
		return request("GET", vo.requestUrl, vo.headers, vo.connectionTimeout, null, vo.callback);
	}

	public static String get(AsyncHttpRequest request) throws IOException {
		return request("GET", request.getReqUrl(), request.getHeaders(), 0, null, null);
	}

	/**
	 * Sends requestDataMap form-url-encoded in UTF-8 (an empty body when it is null).
	 */
	public static String post(RequestVo vo) throws IOException {
		StringBuilder body = new StringBuilder();
		if (vo.requestDataMap != null) {
			for (Map.Entry<String, String> e : vo.requestDataMap.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return request("POST", vo.requestUrl, vo.headers, vo.connectionTimeout, body.toString(), vo.callback);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static String request(String method, String url, Map<String, String> headers, int timeout,
			String body, AsyncHttpResponseHandler callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			String content = read(conn.getInputStream());
			if (callback != null) {
				List<Header> list = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() != null) {
						for (String value : e.getValue()) {
							list.add(new BasicHeader(headerName(e.getKey()), value));
						}
					}
				}
				callback.processHeaders(list.toArray(new Header[list.size()]));
				callback.onSuccess(content);
			}
			return content;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The URL as written, or with velroto.server in place of its scheme, host and port.
	 */
	private static String target(String url) throws IOException {
		String server = System.getProperty("velroto.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return server + new URL(url).getFile();
	}

	/**
	 * Header names are case-insensitive; they are handed on in the usual form, e.g. "Set-Cookie".
	 */
	private static String headerName(String name) {
		StringBuilder sb = new StringBuilder(name.toLowerCase(Locale.US));
		for (int i = 0; i < sb.length(); i++) {
			if (i == 0 || sb.charAt(i - 1) == '-') {
				sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
