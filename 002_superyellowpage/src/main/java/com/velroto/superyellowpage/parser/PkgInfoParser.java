/*
 * Decides whether a newer offline package exists for the PkgInfo passed to setPkgInfo, so
 * setPkgInfo must be called before parseJSON or parseUpdate. When status is "0", id 0 is compared
 * against the single "offline" object and any other id against its matching entry in the "cities"
 * array. A new PkgInfo is returned only when the server version is strictly higher; otherwise the
 * result is null.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.PkgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PkgInfoParser extends BaseParser<PkgInfo> {

    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parseUpdate(jsonStr);
    }
    
    /**
     * Unlike the other parsers' static parse, this parser keeps state: one instance holds one
     * current package description, which parseUpdate reads but never changes.
     */
    private PkgInfo pkgInfo;
    public final void setPkgInfo(PkgInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}
    
    /**
     * Returns null for empty input, a non-"0" status, a missing "offline" or "cities" key, no
     * newer version, or no city with a matching id.
     */
    public final PkgInfo parseUpdate(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        PkgInfo newPkgInfo = null;

        if (status != null && status.equals("0")) {
        	
        	if (pkgInfo.getId() == 0) {	// 全国, 根据 pkg_ver 判断是不是有新版本
        		if (jsonObject.has("offline")) {
        			JSONObject obj = jsonObject.getJSONObject("offline");
		        	if (obj != null) {
		        		// The comparison is a strict less-than. A local version 5 against server
		        		// version 6 yields a new PkgInfo; 6 against 6 only logs and leaves null.
		        		if (pkgInfo.getVer() < obj.getInt("pkg_ver")) {
		        			Logger.i("parser", "有更新 old ver = " + pkgInfo.getVer() + " new ver = " + obj.getInt("pkg_ver"));
		        			newPkgInfo = new PkgInfo();
		        			newPkgInfo.setId(0);
		        			newPkgInfo.setName("全国");
		        			newPkgInfo.setVer(obj.getInt("pkg_ver"));
		        			// Inside "offline" the keys are pkg_size and pkg_url, unlike the
		        			// "size" and "pkg" keys used for city entries below.
		        			newPkgInfo.setPkgSize(obj.getInt("pkg_size"));
		        			newPkgInfo.setPkgUrl(obj.getString("pkg_url"));
		        		} else {
		        			Logger.i("parser", "无更新 old ver = " + pkgInfo.getVer() + " new ver = " + obj.getInt("pkg_ver"));
		        		}
		        	}
        		}
        	} else {	// 根据 city id 判断是不是有新版本
        		if (jsonObject.has("cities")) {
		        	JSONArray array = jsonObject.getJSONArray("cities");
		        	// The loop stops at the first entry whose id matches, whether or not that
		        	// entry is newer, so a later entry with the same id is never examined. For
		        	// example, local id 12 at version 3, with entries {id 12, ver 3} then {id 12,
		        	// ver 4}, returns null.
		        	for (int i = 0; array != null && i < array.length(); i++) {
		        		JSONObject obj = array.getJSONObject(i);
		        		if (obj != null) {
		        			if (pkgInfo.getId() == obj.getInt("id")) {
		        				if (pkgInfo.getVer() < obj.getInt("ver")) {
		        					newPkgInfo = new PkgInfo();
		                   	 	 
				        			newPkgInfo.setId(obj.getInt("id"));
				        			newPkgInfo.setName(obj.getString("name"));
				        			newPkgInfo.setVer(obj.getInt("ver"));
				        			newPkgInfo.setPkgSize(obj.getInt("size"));
				        			newPkgInfo.setPkgUrl(obj.getString("pkg"));
		        				}
			        			break;
		        			}
		        		}
		        	}
        		}
        	}
           
        }

        return newPkgInfo;
    }

}
