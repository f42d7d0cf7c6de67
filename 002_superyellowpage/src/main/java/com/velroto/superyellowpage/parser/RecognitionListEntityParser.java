/*
 * Turns a response whose "results" array lists recognition records into a list of
 * RecognitionTelephone. parse checks the status and hands the raw "results" text to
 * parseTelephones. parseTelephones maps each element through JSONMappingUtil in order. Empty input
 * or a non-"0" status yields null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecognitionListEntityParser extends
        BaseParser<List<RecognitionTelephone>> {

    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static List<RecognitionTelephone> parse(String jsonStr)
            throws JSONException {
        if (TextUtils.isEmpty(jsonStr))
            return null;

        JSONObject object = new JSONObject(jsonStr);
        String status = object.getString("status");

        if (status != null && status.equals("0")) {

            // On success "results" must exist, or getString throws JSONException. The array's JSON
            // text is passed on and parsed again in parseTelephones.
            return parseTelephones(object.getString("results"));
        }

        return null;
    }

    /**
     * Returns null only for null or empty text; otherwise a list comes back even when parsing
     * fails. Text that is not a valid array gives an empty list. A JSONException partway through
     * keeps the items already added.
     */
    private static List<RecognitionTelephone> parseTelephones(String telephones) {
        if (telephones == null || "".equals(telephones))
            return null;
        List<RecognitionTelephone> list = new ArrayList<RecognitionTelephone>();

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(telephones);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(JSONMappingUtil.json2RecognitionTelephone(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
