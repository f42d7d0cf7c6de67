/*
 * Maps one recognition response to a RecognitionTelephone by passing the whole raw string to
 * JSONMappingUtil once status equals "0". Empty input or any other status yields null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecognitionEntityParser extends BaseParser<RecognitionTelephone> {

    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static RecognitionTelephone parse(String jsonStr)
            throws JSONException {
        if (TextUtils.isEmpty(jsonStr))
            return null;

        RecognitionTelephone ret = null;

        JSONObject object = new JSONObject(jsonStr);
        // A response without "status" throws JSONException here instead of yielding null.
        String status = object.getString("status");
        if (status != null && status.equals("0")) {

            ret = JSONMappingUtil.json2RecognitionTelephone(jsonStr);
        }

        return ret;
    }
}
