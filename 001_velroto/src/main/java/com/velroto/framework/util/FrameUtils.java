/*
 * Helpers for shipping the framework app inside a host app. They check by package name whether the
 * framework is installed, copy its apk out of the host's assets to a directory, and hand that file
 * to the system installer. getDeviceId reads the phone's device id, and falls back when there is
 * no telephony service or no permission.
 */
package com.velroto.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 框架apk的检测、拷贝、安装
 */
public class FrameUtils {

	/** 框架的包名 */
	public static final String FRAME_PACKAGE = "com.velroto.framework";

	/**
	 * 框架是否已安装
	 */
	public static boolean isExistFrame(Context context) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(FRAME_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 把assets下的fileName拷贝到dirPath目录，成功返回true
	 */
	public static boolean copyApkFromAssets(Context context, String dirPath, String fileName) {
		try {
			// The result of mkdirs is ignored. An existing directory is fine, and a real failure
			// surfaces as an exception when the output file is opened.
			new File(dirPath).mkdirs();
			InputStream in = context.getAssets().open(fileName);
			OutputStream out = new FileOutputStream(new File(dirPath, fileName));
			// The asset is streamed 8 KB at a time, and only the bytes each read returned are
			// written.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 启动path处apk的安装
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type makes the system route the view intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 设备串号，URL编码后返回；取不到时为15个0
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// since API 29 only privileged apps may read the device id
		}
		// Uri.encode escapes every character that is not URL-safe, so the id can go straight into
		// a query string.
		return id == null ? "000000000000000" : Uri.encode(id);
	}
}
