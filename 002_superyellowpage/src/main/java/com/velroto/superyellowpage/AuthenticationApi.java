/*
 * Account operations keyed by an API key: registering a phone number, authenticating it with an
 * auth id and code, and logging out a uid. It also has lookups that return the stored auth id, the
 * auth token or the registered uid as strings.
 */
package com.velroto.superyellowpage;

import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.LogoutBean;
import com.velroto.superyellowpage.modelbean.RegisterBean;

public interface AuthenticationApi {
	
	public RegisterBean registerAccount(String apiKey,String telnum,int type);
	
	public AuthenticationBean authenticateAccount(String apiKey,String telnum,String authId,String code);
	
	public LogoutBean logoutAccount(String apiKey,String uid);
	
	public String findAuthIdByUid(String uid);
	
	public String findAuthTokenByUid(String uid);
	
	public String findRegisterUid();
	
}
