/*
 * Static wrappers over android.util.Log that never pass null on. A null tag becomes TAG, and a
 * null message is logged as the text "null" through String.valueOf.
 */
package com.velroto.framework.util;

import android.util.Log;

/**
 * 日志输出，转到android.util.Log；tag或消息为null时也可调用
 */
public class Logger {

	/**单参数方法使用的默认tag*/
	public static final String TAG = "velroto";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag(tag), String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	/**
	 * Only null falls back to TAG; an empty tag is passed through unchanged.
	 */
	private static String tag(String tag) {
		return tag == null ? TAG : tag;
	}
}
