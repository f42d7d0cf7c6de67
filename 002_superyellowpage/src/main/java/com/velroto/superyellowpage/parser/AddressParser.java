/*
 * Turns a JSON response into a VelrotoLocation. Empty input yields null, and only a "status" of
 * "0" leads to mapping. The whole raw string, not a sub-object, goes to JSONMappingUtil, and the
 * same string is then stored on the result.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressParser extends BaseParser<VelrotoLocation> {
    
    /**
     * Delegates to the static parse, so the instance hook and direct static calls give the same
     * result.
     */
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }
    public static VelrotoLocation parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        VelrotoLocation velrotoLocation = null;
        JSONObject jsonObject = new JSONObject(jsonStr);
        // getString throws JSONException when "status" is absent, so such a response raises an
        // exception instead of returning null.
        String status = jsonObject.getString("status");
        if (status != null && status.equals("0")) {
        	velrotoLocation = JSONMappingUtil.json2Address(jsonStr);
        	velrotoLocation.setResponseJson(jsonStr);
        }
        
        return velrotoLocation;
    }

}
