/*
 * Reads a composite response: a JSON object and a second segment joined by "|||". Only the part
 * before the first separator is parsed as JSON. When status is "0" and "customs" exists, the
 * customs string and the second segment both go to JSONMappingUtil; otherwise the result is null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomServiceParser extends BaseParser<CustomService> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static CustomService parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        CustomService customService = null;
        // Each pipe is escaped because split takes a regex, so the cut is on a literal "|||". For
        // example, "{...}|||abc" gives ["{...}", "abc"].
        String[] arr = jsonStr.split("\\|\\|\\|");
        JSONObject jsonObject = new JSONObject(arr[0]);
        String status = jsonObject.getString("status");
        if (status != null && status.equals("0")) {
        	if (jsonObject.has("customs")) {
               customService = JSONMappingUtil.json2CustomService(jsonObject.getString("customs"), arr[1]);
        	}
        }
        return customService;
    }

}
