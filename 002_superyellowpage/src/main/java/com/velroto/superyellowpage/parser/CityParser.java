/*
 * Turns a JSON array of city records into a list of City beans, keeping array order. parse rejects
 * empty input and parseCities does the work. Each element's optional keys are copied only when
 * present. Errors are caught, so a malformed string or an empty array gives null rather than an
 * exception.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityParser extends BaseParser<List<City>> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }
    
    /**
     * parseCities catches every exception itself, so null is the only failure signal here, the
     * same as for empty input.
     */
    public static List<City> parse(String jsonStr)
            throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return parseCities(jsonStr);
    }
    
    /**
     * Returns null both for "[]" and for any failure, because a caught exception falls through to
     * the final return. A single element that is not an object therefore discards the whole list
     * built so far.
     */
    private static List<City> parseCities(String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                List<City> itemList = new ArrayList<City>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    City city = new City();
                    
                    if (object.has("id")) {
                    	city.setId(object.getInt("id"));
                    }
                    if (object.has("name")) {
                    	city.setName(object.getString("name"));
                    }
                    if (object.has("pid")) {
                    	city.setPid(object.getInt("pid"));
                    }
                    if (object.has("areacode")) {
                    	city.setAreaCode(object.getString("areacode"));
                    }
                    if (object.has("hot")) {
                    	city.setHot(object.getInt("hot"));
                    }
                    if (object.has("pys")) {
                    	city.setPys(object.getString("pys"));
                    }
                    if (object.has("pyf")) {
                    	city.setPyf(object.getString("pyf"));
                    }
                    // The JSON keys differ from the setter names here: "pkg" feeds the package URL
                    // and "size" the package size. These are the same keys PkgInfoParser reads
                    // from its "cities" entries.
                    if (object.has("pkg")) {
                    	city.setPkgUrl(object.getString("pkg"));
                    }
                    if (object.has("ver")) {
                    	city.setVer(object.getInt("ver"));
                    }
                    if (object.has("size")) {
                    	city.setPkgSize(object.getInt("size"));
                    }
                    
                    itemList.add(city);
                }
                return itemList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
