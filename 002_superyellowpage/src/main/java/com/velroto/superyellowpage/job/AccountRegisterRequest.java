/*
 * Background request that registers the configured phone number through the authentication API and
 * notifies observers with a success or failure event, based on the returned bean.
 */
package com.velroto.superyellowpage.job;

import android.content.Context;

import com.ricky.android.common.job.AsyncHttpRequest;
import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.RegisterBean;
import com.velroto.superyellowpage.utils.Constant;

public final class AccountRegisterRequest extends AsyncHttpRequest {
	
	private AuthenticationApi authenticationApi;

	/**
	 * Register type sent to registerAccount; nothing in this class changes it from 1.
	 */
	private int registerType = 1;

	private RegisterBean registerBean = null;
	
	public AccountRegisterRequest(Context context) {
		super(context, null);
	}
	

	@Override
	public final void run() {
		authenticationApi = VelrotoApiFactory.createAuthenticationApi(context);
		registerBean = authenticationApi.registerAccount(Constant.API_KEY,
				Constant.TELNUM, registerType);
		// A missing reply is treated the same as a nonzero status: both report the failure event.
		if (registerBean != null) {
			int statusCode = registerBean.getStatus();
			if (statusCode == 0){
				notifyObserver(Constant.REGISTER_ACCOUNT_SUCCESS, this);
			}else{
				notifyObserver(Constant.REGISTER_ACCOUNT_FAIL, this);
			}
		}else{
			notifyObserver(Constant.REGISTER_ACCOUNT_FAIL, this);
		}
	}
}
