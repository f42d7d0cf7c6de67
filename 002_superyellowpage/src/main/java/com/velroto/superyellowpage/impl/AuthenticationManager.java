/*
 * Signs and sends account register, activation and logout requests over HTTP GET, and keeps the
 * activated account in shared preferences. Each request method wraps its fields between two slices
 * of Constant.API_SECRET, hashes the result with CipherUtil.md5, and puts the fields plus part of
 * that hash into the query string. A successful activation saves the uid, the captured Set-Cookie
 * value and the returned auth id, which the find methods read back for later activation and logout
 * calls. Network, protocol and JSON failures are caught, so callers get null instead of an
 * exception.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;
import com.velroto.superyellowpage.modelbean.LogoutBean;
import com.velroto.superyellowpage.modelbean.RegisterBean;
import com.velroto.superyellowpage.parser.AuthenticationAccountParser;
import com.velroto.superyellowpage.parser.LogoutParser;
import com.velroto.superyellowpage.parser.RegisterAccountParser;
import com.velroto.superyellowpage.utils.CipherUtil;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AuthenticationManager implements AuthenticationApi {
	
	private static final String LOG_TAG = AuthenticationManager.class.getSimpleName();
	private SharedPreferencesUtility prefs;
	private Context appContext;
	private AuthenticationAccountParser authenticationParser;
	private RegisterAccountParser registerParser;
	private LogoutParser logoutParser;
	
	/**
	 * Package-private, so only code in this package can construct it. A null context is rejected
	 * before any field is set, and the application context is kept instead of the caller's.
	 */
	AuthenticationManager(Context context) {
		if(null == context)
			throw new IllegalArgumentException("The context should not be null");
		
		this.appContext = context.getApplicationContext();
		this.authenticationParser = new AuthenticationAccountParser();
		this.registerParser = new RegisterAccountParser();
		this.logoutParser = new LogoutParser();
		this.prefs = LogicBizFactory.createSharedPreferencesUtility(context);
	}

	@Override
	public RegisterBean registerAccount(String apiKey, String uid, int auth) {

		RequestVo requestVo = new RequestVo();
    	requestVo.context = appContext;

		RegisterBean mRegisterBean = null;
        
        // Read once, so the signature and the timestamp query parameter carry the same value.
        final long timestamp = System.currentTimeMillis();
        
        //需要加密的字串拼接
        StringBuffer signatureBuffer = new StringBuffer();
        // The secret is split at character 32, so API_SECRET must be at least 128 characters or
        // substring throws. With uid u1, package p, key K, auth 1 and timestamp 12345, the hashed
        // text is secret[0..32) + "u1" + "p" + "K" + "1" + "12345" + secret[32..128).
        signatureBuffer.append(Constant.API_SECRET.substring(0, 32))
	        .append(uid)
	        .append(appContext.getPackageName())
	        .append(Constant.API_KEY)
	        .append(auth)
	        .append(timestamp)
	        .append(Constant.API_SECRET.substring(32, 128));
		
        Logger.e(LOG_TAG, "registerAccount sigBuf built");
        
        //生成sig值
	    String signatureValue = CipherUtil.md5(signatureBuffer.toString());
		
		StringBuffer urlbuffer = new StringBuffer();
		// The query repeats every signed field except the secret. sig is the 32 characters at
		// indices 1 through 32 of the md5 result, so that result must be at least 33 characters
		// long.
		urlbuffer.append("https://apis.service.example/account/user_register.php")
		.append("?uid=").append(uid)
		.append("&app=").append(appContext.getPackageName())
		.append("&apikey=").append(Constant.API_KEY)
		.append("&auth=").append(auth)
		.append("&timestamp=").append(timestamp)
        .append("&sig=").append(signatureValue.substring(1, 33));
         
		requestVo.requestUrl = urlbuffer.toString();
		requestVo.connectionTimeout = 30000;
		
        HashMap<String,String> header = new HashMap<String, String>();
        header.put("Cookie", Utils.setCookie(appContext));
        requestVo.headers = header;
    	
    	// Returns null when the response is empty or any caught exception occurs.
    	// SocketTimeoutException and ClientProtocolException are subclasses of IOException, so
    	// they must be caught before it or the code does not compile.
    	try {
			String json = NetUtils.get(requestVo);
			if(!TextUtils.isEmpty(json))
				mRegisterBean = registerParser.parse(json);
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return mRegisterBean;
    }

	@Override
	public AuthenticationBean authenticateAccount(String apiKey, String uid, String auth_id, String code) {
		
		// Only apiKey and uid are validated, and an empty string counts as missing.
		if(null == apiKey || apiKey.equals(""))
			throw new IllegalArgumentException("apiKey cannot be null!");
		
		if(null == uid || uid.equals(""))
			throw new IllegalArgumentException("uid cannot be null!");
		
		RequestVo requestVo = new RequestVo();
    	requestVo.context = appContext;
    	
        AuthenticationBean mAuthenticationBean = null;
        
        HashMap<String,String> header = new HashMap<String, String>();
        header.put("Cookie", Utils.setCookie(appContext));
        requestVo.headers = header;
        
        // onSuccess does nothing. processHeaders, when called, copies the first Set-Cookie header
        // into the static Constant.SET_COOKIE_VAL, which the save step after the request reads.
        requestVo.callback = new NetUtils.AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				
			}
			
			@Override
			public void processHeaders(Header[] headers) {
				
				if(headers == null) return;
				
				for(Header h : headers) {
					if("Set-Cookie".equals(h.getName())){
						Log.e(LOG_TAG, "Set-Cookie received");
						Constant.SET_COOKIE_VAL = h.getValue();
						break;
					}
				}
			}
		};

        final long timestamp = System.currentTimeMillis();
        //需要加密的字串拼接
        StringBuffer signatureBuffer = new StringBuffer();
        
        //auth_id exits, fill in the signature field concatenation
        String authId = findAuthIdByUid(uid);
        
        StringBuffer urlbuffer = new StringBuffer();
        
        if(null != (authId) && authId.length() > 0) {
	        // The signed text gains the stored auth_id between the package name and the API key,
	        // and the query gains an auth_id parameter. Otherwise both branches build the same
	        // strings.
	        signatureBuffer.append(Constant.API_SECRET.substring(0, 32))
	        	.append(uid)
	        	.append(appContext.getPackageName())
	        	.append(authId)
	        	.append(Constant.API_KEY)
	        	.append(code)
	        	.append(timestamp)
	        	.append(Constant.API_SECRET.substring(32, 128));
	        
	        Logger.e(LOG_TAG, "authenticateAccount with auth_id sigBuf built");
	        
	        String signatureValue = CipherUtil.md5(signatureBuffer.toString());
	        
			urlbuffer.append("https://apis.service.example/account/user_activation.php")
			.append("?uid=").append(uid)
			.append("&app=").append(appContext.getPackageName())
	        .append("&auth_id=").append(authId)
	        .append("&apikey=").append(Constant.API_KEY)
	        .append("&code=").append(code)
	        .append("&timestamp=").append(timestamp)
	        .append("&sig=").append(signatureValue.substring(1, 33));
	        
        } else { //auth_id is not exits, no auth_id signature field concatenation
        	
        	signatureBuffer.append(Constant.API_SECRET.substring(0, 32))
	        	.append(uid)
	        	.append(appContext.getPackageName())
	        	.append(Constant.API_KEY)
	        	.append(code)
	        	.append(timestamp)
	        	.append(Constant.API_SECRET.substring(32, 128));
	        
	        Logger.e(LOG_TAG, "authenticateAccount sigBuf built");
	        
	        String signatureValue = CipherUtil.md5(signatureBuffer.toString());
	        
			urlbuffer.append("https://apis.service.example/account/user_activation.php")
			.append("?uid=").append(uid)
			.append("&app=").append(appContext.getPackageName())
	        .append("&apikey=").append(Constant.API_KEY)
	        .append("&code=").append(code)
	        .append("&timestamp=").append(timestamp)
	        .append("&sig=").append(signatureValue.substring(1, 33));
        }
		
		requestVo.requestUrl = urlbuffer.toString();
		requestVo.connectionTimeout = 30000;
    	
        try {
			String json = NetUtils.get(requestVo);
			if(!TextUtils.isEmpty(json))
				mAuthenticationBean = authenticationParser.parse(json);
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The inner if is the body of the outer one, so the account is saved only when status is 0
        // and SET_COOKIE_VAL is non-empty. Being static, that value is whatever was last stored
        // there.
        if(null != mAuthenticationBean && mAuthenticationBean.getStatus() == 0)
		if(Constant.SET_COOKIE_VAL != null && Constant.SET_COOKIE_VAL.length() > 0) {
        	saveAccount(uid, Constant.SET_COOKIE_VAL, mAuthenticationBean.getAuthId());
        }
        
        return mAuthenticationBean;
	}

	@Override
	public String findAuthIdByUid(String uid) {

		// Matches only a non-empty uid saved by saveAccount. A null or unmatched uid gives null,
		// while a match with no saved auth_id gives "".
		String savedUid = prefs.getString("authentication_number", "");
		if((null != savedUid) && (savedUid.length() > 0) && savedUid.equals(uid))
			return prefs.getString("auth_id", ""); //uid match return auth_id
		else
			return null;
	}

	@Override
	public String findAuthTokenByUid(String uid) {
		
		// Uses the same uid match as findAuthIdByUid and returns the cookie saved at activation.
		String savedUid = prefs.getString("authentication_number", "");
		if((null != savedUid) && (savedUid.length() > 0) && savedUid.equals(uid))
			return prefs.getString("auth_cookie", "");
		else
			return null;
	}

	@Override
	public String findRegisterUid() {
		// Returns "" rather than null when no account has been saved.
		return prefs.getString("authentication_number", "");
	}
	
	/**
	 * Writes the three keys the find methods read. The uid key is the one they match against.
	 */
	private void saveAccount(String uid, String auth_cookie, String authId) {
		prefs.putString("authentication_number", uid);
		prefs.putString("auth_cookie", auth_cookie);
		prefs.putString("auth_id", authId);
	}

	@Override
	public LogoutBean logoutAccount(String apiKey, String uid) {
		RequestVo requestVo = new RequestVo();
    	requestVo.context = appContext;
    	
    	LogoutBean mLogoutBean = null;
    	HashMap<String,String> header = new HashMap<String, String>();
        header.put("Cookie", Utils.setCookie(appContext));
        requestVo.headers = header;
        
    	//(1)按照要求来拼装加密该字符串
        StringBuffer urlbuffer = new StringBuffer();
        StringBuffer signatureBuffer = new StringBuffer();
		
        // The signed text here holds only the secret slices, the stored auth_id and the API key,
        // with no uid or timestamp.
        String authId = findAuthIdByUid(uid);
        
		signatureBuffer.append(Constant.API_SECRET.substring(0, 32))
			.append(authId)
			.append(Constant.API_KEY)
			.append(Constant.API_SECRET.substring(32, 128));
		
        //(2)拼装url
        String signature = CipherUtil.md5(signatureBuffer.toString());
		
		urlbuffer.append("https://apis.service.example/account/user_logout.php")
		.append("?auth_id=").append(authId)
		.append("&apikey=").append(Constant.API_KEY)
		.append("&sig=").append(signature.substring(1, 33));
		
		requestVo.requestUrl = urlbuffer.toString();
		requestVo.connectionTimeout = 30000;

		try {
			String json = NetUtils.get(requestVo);
			if(!TextUtils.isEmpty(json))
				mLogoutBean = logoutParser.parse(json);
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mLogoutBean;
	}
}
