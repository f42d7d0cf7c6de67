/*
 * Reads a registration response into a RegisterBean. The bean carries the integer status, plus
 * timestamp and sig only when status is "0" and those keys exist. Non-empty input that parses
 * always produces a bean, so callers check its status rather than testing for null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.RegisterBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterAccountParser extends BaseParser<RegisterBean> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static RegisterBean parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        JSONObject jsonObject = new JSONObject(jsonStr);
        String status =jsonObject.getString("status");
        RegisterBean registerBean = new RegisterBean();
        
        if (status != null) {
        	// A status such as "0" or "2" parses directly; non-numeric text throws
        	// NumberFormatException.
        	registerBean.setStatus(Integer.parseInt(status));
        }
        
        if ("0".equals(status)) {
	        if (jsonObject.has("timestamp")) {
	        	registerBean.setTimeStamp(jsonObject.getLong("timestamp"));
	        }
	        if (jsonObject.has("sig")) {
	        	registerBean.setSig(jsonObject.getString("sig"));
	        }
        }

        return registerBean;
    }

}
