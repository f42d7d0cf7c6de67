/*
 * Asks the package decoder API whether a package update exists and reports the returned PkgInfo to
 * observers with code 94.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.PkgInfo;

public final class PkgUpdateRequest extends AsyncHttpRequest {
	private PkgDecoderApi decoderApi;

	private PkgInfo pkgInfo;

	public PkgUpdateRequest(Context context) {
		this.context = context;
		decoderApi = VelrotoApiFactory.createFileDecoderApi(context);
	}

	@Override
	public final void run() {
		// Code 94 is sent whatever checkPkgUpdate returns, so observers must inspect getPkgInfo
		// themselves.
		pkgInfo = decoderApi.checkPkgUpdate(context);
		notifyObserver(94, PkgUpdateRequest.this);
	}

	public final PkgInfo getPkgInfo() {
		return pkgInfo;
	}

	private void setPkgInfo(PkgInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

}
