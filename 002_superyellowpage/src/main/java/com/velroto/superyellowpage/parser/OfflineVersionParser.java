/*
 * Reads the offline package version from a response. It uses -1 rather than null to mean "no
 * version": that covers empty input and any status other than "0". On success it returns the
 * "pkg_ver" number from the "offline" object.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.framework.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineVersionParser extends BaseParser<Integer> {
    private static final String TAG = null;

    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static Integer parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return -1;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);

        String status = jsonObject.getString("status");

        if (!TextUtils.isEmpty(status) && "0".equals(status)) {
            // A status of "0" obliges the response to contain an "offline" object; getJSONObject
            // throws JSONException when the key is absent or holds another type.
            JSONObject offlineObject = jsonObject.getJSONObject("offline");
            
            if (offlineObject != null) {
                // "pkg_ver" must be an int or a numeric string, or getInt throws JSONException.
                int verion = offlineObject.getInt("pkg_ver");
                Logger.i(TAG, "version = " + verion);
                return verion;
            }
        }

        return -1;
    }

}
