/*
 * Background request that authenticates the configured phone number with a user-entered
 * verification code. run obtains the authentication API from the factory, sends the fixed API key
 * and phone constants together with the code, and turns the reply into exactly one observer event
 * per run.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.utils.Constant;

/**
 * Authenticates the account with the given verification code and reports success as event 1002 and failure as
 * event 1003.
 */
public final class AccountAuthenticationRequest extends AsyncHttpRequest {

	/**
	 * Verification code given by the caller; it is used only in run.
	 */
	private String code;

	private AuthenticationApi authenticationApi;

	private AuthenticationBean authenticationBean;

	public AccountAuthenticationRequest(String code,Context context) {
		super(context, code);
		this.code = code;
	}

	@Override
	public final void run() {
		authenticationApi = VelrotoApiFactory.createAuthenticationApi(context);
		authenticationBean = authenticationApi.authenticateAccount(Constant.API_KEY,
				Constant.TELNUM, Constant.TELNUM, code);
		// A null bean and a nonzero status both map to the failure event, so only status 0 counts
		// as success.
		if (authenticationBean != null) {
			int statusCode = authenticationBean.getStatus();
			if (statusCode == 0) {
				notifyObserver(Constant.AUTHENTICATION_ACCOUNT_SUCCESS, this);
			}else{
				notifyObserver(Constant.AUTHENTICATION_ACCOUNT_FAIL, this);
			}
		}else{
			notifyObserver(Constant.AUTHENTICATION_ACCOUNT_FAIL, this);
		}
	}

	private AuthenticationBean getAuthenticationBean() {
		return authenticationBean;
	}

	private void setAuthenticationBean(AuthenticationBean authenticationBean) {
		this.authenticationBean = authenticationBean;
	}
	
}
