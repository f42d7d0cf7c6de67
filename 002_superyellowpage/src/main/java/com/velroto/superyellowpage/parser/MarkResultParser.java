/*
 * Extracts only the "status" string from a JSON response and returns it as is; for example,
 * {"status":"0"} gives "0". Empty input gives null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarkResultParser extends BaseParser<String> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }
    
    
    public static String parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        String status = null;
        JSONObject jsonObject = new JSONObject(jsonStr);
        // A missing "status" key makes getString throw JSONException, so callers get an exception
        // rather than null in that case.
        status = jsonObject.getString("status");
        if (status == null) {
            status = null;
        }
        return status;
    }
}
