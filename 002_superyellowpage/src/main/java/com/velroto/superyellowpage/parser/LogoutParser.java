/*
 * Maps a logout response to a LogoutBean, returned for any non-empty input that parses. The
 * integer form of status is always stored when present. The timestamp and sig values are copied
 * only on status "0", each one only if its key exists, in the same pattern as the register and
 * authentication parsers.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.LogoutBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutParser extends BaseParser<LogoutBean> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }
    
    
    public static LogoutBean parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        LogoutBean logoutBean = new LogoutBean();
        
        if (status != null) {
        	// Non-numeric status text makes parseInt throw NumberFormatException, so this response
        	// must carry a numeric status string.
        	logoutBean.setStatus(Integer.parseInt(status));
        }
        
        if ("0".equals(status)) {
	        if (jsonObject.has("timestamp")) {
	        	logoutBean.setTimestamp(jsonObject.getLong("timestamp"));
	        }
	        if (jsonObject.has("sig")) {
	        	logoutBean.setSig(jsonObject.getString("sig"));
	        }
        }
        
        return logoutBean;
    }
}
