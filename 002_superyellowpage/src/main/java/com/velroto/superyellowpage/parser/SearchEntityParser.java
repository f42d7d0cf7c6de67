/*
 * Builds a SearchEntity from a search response, storing the numeric status first; counts and lists
 * are filled only when status is "0". Totals come from a "nums" object holding "shop" and "ent"
 * counts. Without that object, a flat "numitms" count fills the merchant total. After that,
 * "itms", "dispgrp", "customs" and "promotions" are each mapped by JSONMappingUtil when present
 * and non-empty.
 */
package com.velroto.superyellowpage.parser;

import android.text.TextUtils;

import com.ricky.android.common.parser.BaseParser;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.utils.JSONMappingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchEntityParser extends BaseParser<SearchEntity> {
    
    @Override
    public final Object parseJSON(String jsonStr) throws JSONException {
        return parse(jsonStr);
    }

    public static SearchEntity parse(String jsonStr) throws JSONException {
    	
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        SearchEntity searchEntity = new SearchEntity();
        JSONObject jsonObject = new JSONObject(jsonStr);
        String status = jsonObject.getString("status");
        // A non-numeric status throws NumberFormatException here, before any other field is read.
        searchEntity.status = Integer.parseInt(status); 

        if (status != null && status.equals("0")) {
            if (jsonObject.has("nums")) {
            	JSONObject jb = jsonObject.getJSONObject("nums");
                // When "nums" is present, both "shop" and "ent" are required; getInt throws
                // JSONException if either is missing.
                searchEntity.merchantTotalNum = jb.getInt("shop");
                searchEntity.enterpriseTotalNum = jb.getInt("ent");
            } else {
            	// This fallback covers responses that carry only a merchant count;
            	// enterpriseTotalNum is not set on this path.
            	if (jsonObject.has("numitms") && searchEntity.merchantTotalNum == 0) {
                	searchEntity.merchantTotalNum = jsonObject.getInt("numitms");
                }
            }

            if (status != null && status.equals("0")) {
            	
            	if (jsonObject.has("itms")) {
            		String itemListStr = jsonObject.getString("itms");
                	// TextUtils.isEmpty only skips an empty value such as "". The text of an empty
                	// array, "[]", still reaches the mapper.
                	if (!TextUtils.isEmpty(itemListStr)) {
                		searchEntity.merchantList = JSONMappingUtil.json2ShopItem(itemListStr);
                	}
                }
            	
            	if (jsonObject.has("dispgrp")) {
            		String dispgroupListStr = jsonObject.getString("dispgrp");
                	if (!TextUtils.isEmpty(dispgroupListStr)) {
                		// The display groups go through json2Cat, a different mapper from the
                		// json2Category used for home categories.
                		searchEntity.dispgrpList = JSONMappingUtil.json2Cat(dispgroupListStr);
                	}
                }
            	
            	if (jsonObject.has("customs")) {
            		String customsStr = jsonObject.getString("customs");
                	if (!TextUtils.isEmpty(customsStr)) {
                		searchEntity.customList = JSONMappingUtil.json2Customs(customsStr);
                	}
                }
            	
            	if (jsonObject.has("promotions")) {
            		String promotionslStr = jsonObject.getString("promotions");
                	if (!TextUtils.isEmpty(promotionslStr)) {
                		searchEntity.promotionList = JSONMappingUtil.json2Promotion(promotionslStr);
                	}
                }
            }
        }

        return searchEntity;
    }

}
