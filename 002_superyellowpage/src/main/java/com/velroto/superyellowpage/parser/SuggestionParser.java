/*
 * Reads a suggestion response. On status "0" it builds a Suggestion holding the echoed "keyword"
 * and the "suggestions" array as an ordered list of strings. Empty input or any other status gives
 * null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.Suggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SuggestionParser extends BaseParser<Suggestion> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static Suggestion parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        Suggestion suggestion = null;

        if (status != null && status.equals("0")) {
        	suggestion = new Suggestion();
        	// Both "keyword" and "suggestions" are required on success. getString and getJSONArray
        	// throw JSONException if either is missing, so the whole parse fails.
        	suggestion.setKeyword(jsonObject.getString("keyword"));
        	JSONArray array = jsonObject.getJSONArray("suggestions");
        	List<String> list = new ArrayList<String>();
        	for(int i = 0; i < array.length(); i++) {
        		// getString turns non-string elements into text; for example, a number 5 becomes
        		// "5".
        		String sug = array.getString(i);
        		list.add(sug);
        	}
        	suggestion.setSuggestionList(list);
        }

        return suggestion;
    }

}
