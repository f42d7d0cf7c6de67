/*
 * Downloads the given phone-book package through the decoder API's two-argument downloadPkg.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.PkgInfo;

/**
 * 电话簿pkg下载
 */
public final class PkgDownloadJob extends AsyncJob {

	private Context context;
	private PkgInfo pkgInfo;

	public PkgDownloadJob(Context context, PkgInfo pkgInfo) {
		this.context = context;
		this.pkgInfo = pkgInfo;
	}

	@Override
	public final void run() {
		 // pkgInfo is forwarded unchecked, so null handling is left to downloadPkg.
		 VelrotoApiFactory.createFileDecoderApi(context).downloadPkg(context,pkgInfo);
	}

}
