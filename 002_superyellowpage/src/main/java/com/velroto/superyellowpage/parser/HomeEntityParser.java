/*
 * Builds a HomeEntity from one JSON response. For non-empty input that parses, an entity is
 * returned even when status is not "0"; its lists are then left as the entity initialises them.
 * With status "0", the services, category, localsvcs and promotions values are each mapped by
 * JSONMappingUtil when present. The category list is also filtered into a hot subset.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.HomeEntity;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeEntityParser extends BaseParser<HomeEntity> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static HomeEntity parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        // A missing "status" makes getString throw JSONException before any entity is built.
        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        HomeEntity home = new HomeEntity();
        if (status != null && status.equals("0")) {

        	if (jsonObject.has("services")) {
        		home.serviceList = JSONMappingUtil.json2ServiceItem(jsonObject.getString("services"));
        	}
        	
        	if (jsonObject.has("category")) {
        		home.allCatList = JSONMappingUtil.json2Category(jsonObject.getString("category"));
        		// hotCatList is derived from allCatList, so both are set only in this branch;
        		// without a "category" key neither is assigned.
        		home.hotCatList = filterHotCategories(home.allCatList);
        	}
        	
        	if (jsonObject.has("localsvcs")) {
        		// "localsvcs" goes through the same service-item mapper as "services", so both
        		// lists hold the same item type.
        		home.localsvcsList = JSONMappingUtil.json2ServiceItem(jsonObject.getString("localsvcs"));
            }
        	
        	if (jsonObject.has("promotions")) {
                home.promotionList = JSONMappingUtil.json2Promotion(jsonObject.getString("promotions"));
            }
        }

        return home;
    }

    /**
     * Keeps only categories whose hot value is exactly 1, in input order. For example, hot values
     * [1, 0, 1, 2] keep the first and third. An empty list gives an empty list.
     */
    private static List<Category> filterHotCategories(List<Category> list) {
        List<Category> result = new ArrayList<Category>();
        for (Category cat : list) {
            if (cat.getHot() == 1) {
                result.add(cat);
            }
        }
        return result;
    }

}
