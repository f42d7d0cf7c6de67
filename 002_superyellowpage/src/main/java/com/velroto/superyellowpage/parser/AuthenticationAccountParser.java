/*
 * Reads an authentication response into an AuthenticationBean. For non-empty input that parses, a
 * bean comes back whatever the status, and it carries the status as an integer. The auth_id,
 * timestamp and sig values are copied only when status is "0", and each one only if its key is
 * present.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.AuthenticationBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticationAccountParser extends BaseParser<AuthenticationBean> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }
    public static AuthenticationBean parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        AuthenticationBean authenticationBean = new AuthenticationBean();
        
        if (status != null) {
        	// A status such as "3" becomes 3. Non-numeric text such as "ok" makes Integer.parseInt
        	// throw NumberFormatException.
        	authenticationBean.setStatus(Integer.parseInt(status));
        }
        
        // On a success response with missing keys, the bean's corresponding fields keep whatever
        // defaults the bean has.
        if ("0".equals(status)) {
	        if (jsonObject.has("auth_id")) {
	        	authenticationBean.setAuthId(jsonObject.getString("auth_id"));
	        }
	        if (jsonObject.has("timestamp")) {
	        	authenticationBean.setTimeStamp(jsonObject.getLong("timestamp"));
	        }
	        if (jsonObject.has("sig")) {
	        	authenticationBean.setSig(jsonObject.getString("sig"));
	        }
        }

        return authenticationBean;
    }
}
