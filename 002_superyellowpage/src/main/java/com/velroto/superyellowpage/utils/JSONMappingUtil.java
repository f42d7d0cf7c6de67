/*
 * Converts JSON text from the yellow-page service into the app's model beans: locations,
 * categories, cities, shops, phone numbers, menus, promotions, service items, per-shop services
 * and option dialogs. Every method is static and keeps no state between calls; each takes one JSON
 * string, plus a shop id in json2CustomService. Each method copies only the keys that are present,
 * so an absent key leaves that field at the bean's default. The list parsers return null both for
 * a parse error and for an empty array. The object parsers differ: json2Address returns null on a
 * parse error, while the others return the partly filled bean. json2RecognitionTelephone passes
 * each entry of its nested phone list to json2TelephoneNum.
 */
package com.velroto.superyellowpage.utils;

import android.text.TextUtils;

import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.modelbean.ButtonEntity;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.modelbean.Comments;
import com.velroto.superyellowpage.modelbean.CustomMenu;
import com.velroto.superyellowpage.modelbean.CustomService;
import com.velroto.superyellowpage.modelbean.Groupon;
import com.velroto.superyellowpage.modelbean.Operation;
import com.velroto.superyellowpage.modelbean.OptionEntity;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.modelbean.Promotion;
import com.velroto.superyellowpage.modelbean.RecognitionTelephone;
import com.velroto.superyellowpage.modelbean.SelectObj;
import com.velroto.superyellowpage.modelbean.ServiceItem;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.modelbean.TelephoneFlag;
import com.velroto.superyellowpage.modelbean.TelephoneNum;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so callers use the static methods directly. Each key is tested with has() before
 * it is read, so a missing key is skipped. A key that is present with the wrong type still makes
 * the getter throw JSONException, which sends the method into its error path. For example, a
 * non-numeric "ver" read by getInt, or a string where getJSONArray expects an array, does this.
 */
public class JSONMappingUtil {

    /**
     * Parses a single location object. Null or empty text returns null before any parsing. A
     * JSONException at any key also returns null, and the partly filled VelrotoLocation is
     * discarded, so callers see either a complete mapping or nothing.
     */
    public static VelrotoLocation json2Address(String jsonInfo){
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        JSONObject io = null;
        VelrotoLocation superLocation = new VelrotoLocation();
        try {
            io = new JSONObject(jsonInfo);
            // The keys are independent of each other, and their order only matters on failure: the
            // first bad key stops the method and null is returned.
            if(io.has("address")){
                superLocation.setAddress(io.getString("address"));
            }
            if(io.has("business")){
                // "business" must be a JSON array. Each element is copied with getString into a
                // String[] of the same length, so an empty array gives a zero-length array, not
                // null.
                JSONArray ja = io.getJSONArray("business");
                String[] bArray = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    bArray[i] = ja.getString(i);
                }
                superLocation.setBusinessArea(bArray);
            }
            if(io.has("city")){
                superLocation.setCityName(io.getString("city"));
            }
            if(io.has("district")){
                superLocation.setDistrict(io.getString("district"));
            }
            if(io.has("province")){
                superLocation.setProvince(io.getString("province"));
            }
            if(io.has("street")){
                superLocation.setStreetName(io.getString("street"));
            }
            if(io.has("street_number")){
                superLocation.setStreetNum(io.getString("street_number"));
            }
            if(io.has("cityid")){
                superLocation.setCityId(io.getString("cityid"));
            }
            // "pkg_bk" is a nested object. A PkgInfo is attached whenever the key exists, even if
            // the object holds neither url nor ver. In that case the PkgInfo keeps its defaults.
            if(io.has("pkg_bk")){
            	JSONObject pkgObj = io.getJSONObject("pkg_bk");
            	PkgInfo pi = new PkgInfo();
            	if(pkgObj.has("url")){
            		pi.setPkgUrl(pkgObj.getString("url"));
            	}
            	if(pkgObj.has("ver")){
            		// getInt throws for a non-numeric "ver", which makes the whole method return
            		// null, not just drop the package info.
            		pi.setVer(pkgObj.getInt("ver"));
            	}
                superLocation.setPkgInfo(pi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return superLocation;
    }

    /**
     * 分类
     * @return
     */
    public static List<Category> json2Category(String jsonInfo){
        // There is no null or empty guard here. Malformed text ends in the catch below and returns
        // null.
        JSONArray ja = null;
        List<Category> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            // The list is created only for a non-empty array. A valid empty array "[]" therefore
            // also returns null, and callers cannot tell "no categories" from a parse failure.
            if(ja.length()>0){
                entityList = new ArrayList<Category>();
                for(int i = 0;i<ja.length();i++){
                    // getJSONObject throws if any element is not an object. That aborts the whole
                    // result, not just that entry.
                    JSONObject jo = ja.getJSONObject(i);
                    Category category = new Category();
                    if(jo.has("id")){
                        category.setId(jo.getString("id"));
                    }
                    if(jo.has("name")){
                        category.setName(jo.getString("name"));
                    }
                    if(jo.has("pid")){
                        category.setPid(jo.getString("pid"));
                    }
                    // loc and hot are read with getInt. A non-numeric value here fails the entire
                    // array.
                    if(jo.has("loc")){
                        category.setLoc(jo.getInt("loc"));
                    }
                    if(jo.has("hot")){
                        category.setHot(jo.getInt("hot"));
                    }
                    if(jo.has("icon")){
                        category.setIcon(jo.getString("icon"));
                    }
                    // "new" is read as text, and only the exact value "1" turns highlighting on.
                    // Any other value, such as "0" or "true", leaves the Category default. A JSON
                    // number 1 also matches, because getString converts it to "1".
                    if(jo.has("new")){
                        String isNew = jo.getString("new");
                        if("1".equals(isNew)){
                            category.setHightLight(true);
                        }
                    }
                    entityList.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * Maps an array of city objects and returns null for an empty array or a failure. This method
     * catches Exception rather than JSONException, so any runtime error raised while mapping also
     * returns null instead of propagating.
     */
    public static List<City> json2City(String jsonInfo){
        JSONArray ja = null;
        List<City> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            if(ja.length()>0){
                entityList = new ArrayList<City>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    City city = new City();
                    // id and pid are numeric here, unlike json2Category, where they are strings. A
                    // non-numeric id fails the whole city list.
                    if(jo.has("id")){
                        city.setId(jo.getInt("id"));
                    }
                    if(jo.has("name")){
                        city.setName(jo.getString("name"));
                    }
                    if(jo.has("pid")){
                        city.setPid(jo.getInt("pid"));
                    }
                    if(jo.has("areacode")){
                        city.setAreaCode(jo.getString("areacode"));
                    }
                    if(jo.has("hot")){
                        city.setHot(jo.getInt("hot"));
                    }
                    if(jo.has("pys")){
                        city.setPys(jo.getString("pys"));
                    }
                    if(jo.has("pyf")){
                        city.setPyf(jo.getString("pyf"));
                    }
                    // pkg, ver and size are optional per city. A city without them keeps the City
                    // defaults for its package URL, version and size.
                    if(jo.has("pkg")){
                        city.setPkgUrl(jo.getString("pkg"));
                    }
                    if(jo.has("ver")){
                        city.setVer(jo.getInt("ver"));
                    }
                    if(jo.has("size")){
                        city.setPkgSize(jo.getInt("size"));
                    }
                    entityList.add(city);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * 智能广告 超级电话库(焦点卡)
     * @return
     */
    public static RecognitionTelephone json2RecognitionTelephone(String jsonInfo){
        // Null or empty text returns null. Past this check the bean is created before the text is
        // parsed. Malformed JSON, or a wrong-typed key part-way through, therefore returns a
        // partly filled or empty RecognitionTelephone, never null.
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        RecognitionTelephone tel = null;
        JSONObject jo = null;
        try {
            tel = new RecognitionTelephone();
            jo = new JSONObject(jsonInfo);
            if(jo.has("slogan")){
                tel.setSlogan(jo.getString("slogan"));
            }
            if(jo.has("slogan_img")){
                tel.setSloganImg(jo.getString("slogan_img"));
            }
            if(jo.has("id")){
                tel.setId(jo.getString("id"));
            }
            if(jo.has("name")){
                tel.setName(jo.getString("name"));
            }
            if(jo.has("addr")){
                tel.setAddress(jo.getString("addr"));
            }
            if(jo.has("web")){
                tel.setWebsite(jo.getString("web"));
            }
            if(jo.has("intro")){
                tel.setIntro(jo.getString("intro"));
            }

            // The primary number sits flat in the top-level object under teldesc, telnum, telflag,
            // teltype and telrank. It is always wrapped in a TelephoneNum and attached, even when
            // none of those keys exist. So once parsing reaches here, the bean always holds a
            // primary TelephoneNum.
            TelephoneNum telnumObj = new TelephoneNum();
            if(jo.has("teldesc")){
                telnumObj.setTelDesc(jo.getString("teldesc"));
            }
            if(jo.has("telnum")){
                telnumObj.setTelNum(jo.getString("telnum"));
            }
            if(jo.has("telflag")){
                telnumObj.setTelFlag(jo.getString("telflag"));
            }
            if(jo.has("teltype")){
                // teltype and telrank use getInt. A non-numeric value stops parsing here, and
                // every key after it is left unset.
                telnumObj.setTelType(jo.getInt("teltype"));
            }
            if(jo.has("telrank")){
                telnumObj.setTelRanking(jo.getInt("telrank"));
            }
            tel.setTel(telnumObj);

            if(jo.has("telloc")){
                tel.setLocation(jo.getString("telloc"));
            }

            if(jo.has("logo")){
                tel.setLogo(jo.getString("logo"));
            }

            if(jo.has("cityname")){
                tel.setCityName(jo.getString("cityname"));
            }

            if(jo.has("cityid")){
                tel.setCityId(jo.getString("cityid"));
            }

            if(jo.has("distid")){
                tel.setDistrictId(jo.getString("distid"));
            }

            if(jo.has("distname")){
                tel.setDistrictName(jo.getString("distname"));
            }

            if(jo.has("image")){
                tel.setLargeImage(jo.getString("image"));
            }
            
            if(jo.has("url")){
                tel.setUrl(jo.getString("url"));
            }

            // lat and lng are read with getDouble, so integer coordinates are accepted as well as
            // decimals.
            if(jo.has("lat")){
                tel.setLat(jo.getDouble("lat"));
            }
            if(jo.has("lng")){
                tel.setLng(jo.getDouble("lng"));
            }
            JSONArray ja = null;
            // Extra numbers use a shorter key set (num, desc, flag, type, rank). They are handled
            // by json2TelephoneNum, not by the flat teldesc-style keys above.
            if(jo.has("tels")){
                ja = jo.getJSONArray("tels");
                if(ja != null && ja.length() > 0){
                    TelephoneNum[] tnumArr = new TelephoneNum[ja.length()];
                    for(int i = 0; i < ja.length(); i++){
                        // Each element is fetched as text with getString, which gives the JSON
                        // text of a nested object, and is then parsed again. An empty-string
                        // element leaves a null slot in the array. A non-JSON string gives an
                        // empty TelephoneNum, because json2TelephoneNum catches its own error.
                        TelephoneNum tn = json2TelephoneNum(ja.getString(i));
                        tnumArr[i] = tn;
                    }
                    tel.setOtherTels(tnumArr);
                }
            }
            if(jo.has("auth")){
                tel.setAuth(jo.getInt("auth"));
            }
            JSONObject flagJo = null;
            if(jo.has("flag")){
                // "flag" must be an object. The TelephoneFlag is attached even when it holds
                // neither type nor num.
                flagJo = jo.getJSONObject("flag");
                if(flagJo != null){
                    TelephoneFlag flag = new TelephoneFlag();
                    if(flagJo.has("type")){
                        flag.setType(flagJo.getString("type"));
                    }
                    if(flagJo.has("num")){
                        flag.setNum(flagJo.getInt("num"));
                    }
                    tel.setFlag(flag);
                }
            }
            if(jo.has("highrisk")){
                tel.setHighRisk(jo.getInt("highrisk"));
            }
            //人均消费和点评综合得分
            if(jo.has("extend")){
                // "extend" must be an object or getJSONObject throws. Inside it, optString and
                // optDouble do not throw: a non-numeric score gives NaN, and the float cast keeps
                // it as NaN.
                JSONObject extendJO = jo.getJSONObject("extend");
                if(extendJO.has("price")){
                    tel.setPrice(extendJO.optString("price"));
                }
                if(extendJO.has("score")){
                    tel.setScore((float)extendJO.optDouble("score"));
                }
            }
        } catch (JSONException e) {
            // The error is only printed. tel is returned with every field set before the failing
            // key, and all later keys stay at their defaults.
            e.printStackTrace();
        }
        return tel;
    }

    /**
     *返回多个电话号码的处理
     * @param jsonInfo
     * @return
     */
    public static TelephoneNum json2TelephoneNum(String jsonInfo){
        // Parses one phone entry in the short-key form used by the "tels" array of
        // json2RecognitionTelephone. Null or empty text returns null. Malformed JSON, or a
        // non-numeric type or rank, returns the TelephoneNum with only the fields read before the
        // error.
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        JSONObject io = null;
        TelephoneNum tel = new TelephoneNum();
        try {
            io = new JSONObject(jsonInfo);
            if(io.has("num")){
                tel.setTelNum(io.getString("num"));
            }
            if(io.has("desc")){
                tel.setTelDesc(io.getString("desc"));
            }
            if(io.has("flag")){
                tel.setTelFlag(io.getString("flag"));
            }
            if(io.has("type")){
                tel.setTelType(io.getInt("type"));
            }
            if(io.has("rank")){
                tel.setTelRanking(io.getInt("rank"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tel;
    }

    /**
     * Maps the shop list array. Any exception during mapping discards the whole list and returns
     * null. The one exception is a bad dialnum, which is caught locally and does not affect the
     * rest of the shop.
     */
    public static List<ShopItem> json2ShopItem(String jsonInfo){
        JSONArray ja = null;
        List<ShopItem> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            // As with the other list parsers, an empty array returns null because the list is
            // never created.
            if(ja.length()>0){
                entityList = new ArrayList<ShopItem>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    ShopItem shop = new ShopItem();
                    if(jo.has("id")){
                        shop.setId(jo.getString("id"));
                    }
                    if(jo.has("name")){
                        shop.setName(jo.getString("name"));
                    }
                    // dist is read with getInt. A distance sent as a non-numeric string fails the
                    // entire list, unlike dialnum below.
                    if(jo.has("dist")){
                        shop.setDist(jo.getInt("dist"));
                    }
                    if(jo.has("logo")){
                        shop.setLogo(jo.getString("logo"));
                    }
                    if(jo.has("dialnum")){
                    	int dialNum = 0;
                    	//dialnum may be empty or not a number; fall back to 0
                    	try{
                    		dialNum = Integer.parseInt(jo.getString("dialnum"));
                    	}catch(NumberFormatException e){
                    		Logger.e("SUPERYELLOWPAGE","dialNum is null,parseInt NumberFormatException,Ignore");
                    	}
                        shop.setDialNum(dialNum);
                    }
                    JSONArray subArr = null;
                    // "svcs" is a list of service tags, and only "tuan" and "new" are recognised.
                    // Other tags are ignored, and a repeated tag just sets the same flag again.
                    // For example, ["tuan","x"] sets tuan to 1 and leaves highlighting at the
                    // ShopItem default.
                    if(jo.has("svcs")){
                        subArr = jo.getJSONArray("svcs");
                        if(subArr != null && subArr.length() > 0){
                            for(int j = 0;j< subArr.length(); j++){
                                String sub = subArr.getString(j);
                                if(sub != null){
                                    if("tuan".equals(sub)){
                                        shop.setTuan(1);//有团购
                                    }
                                    if("new".equals(sub)){
                                        shop.setHightLight(true);//是新商业 高亮显示
                                    }
                                }
                            }
                        }
                    }
                    if(jo.has("coupon")){
                        shop.setCoupon(jo.getInt("coupon"));
                    }
                    if(jo.has("image")){
                        shop.setLargeImage(jo.getString("image"));
                    }
                    if(jo.has("address")){
                        shop.setAddress(jo.getString("address"));
                    }
                    if(jo.has("weibo")){
                        shop.setWeibo(jo.getString("weibo"));
                    }
                    if(jo.has("website")){
                        shop.setWebsite(jo.getString("website"));
                    }
                    if(jo.has("lat")){
                        shop.setLat(jo.getDouble("lat"));
                    }
                    if(jo.has("lng")){
                        shop.setLng(jo.getDouble("lng"));
                    }

                    JSONArray nums = null;
                    // Shop phones use a third key set (tel_num, tel_des, tel_type) with no flag or
                    // rank. Each element must be an object, or getJSONObject throws and the whole
                    // shop list is lost.
                    if(jo.has("tels")){
                        nums = jo.getJSONArray("tels");
                        if(nums != null && nums.length() > 0){
                            TelephoneNum[] numsArray = new TelephoneNum[nums.length()];
                            for(int k = 0;k < nums.length(); k++){
                                JSONObject numObj = nums.getJSONObject(k);
                                if(numObj != null){
                                    TelephoneNum telNum = new TelephoneNum();
                                    if(numObj.has("tel_num")){
                                        telNum.setTelNum(numObj.getString("tel_num"));
                                    }
                                    if(numObj.has("tel_des")){
                                        telNum.setTelDesc(numObj.getString("tel_des"));
                                    }
                                    if(numObj.has("tel_type")){
                                        telNum.setTelType(numObj.getInt("tel_type"));
                                    }
                                    // Each slot is filled at index k, so the array order matches
                                    // the JSON order.
                                    numsArray[k] = telNum;
                                }
                            }
                            shop.setTels(numsArray);
                        }
                    }

                    JSONArray cats = null;
                    // "cat_id" is an array even for a single category. Entries are read with
                    // getString, so numeric ids are kept as their text form, for example 12
                    // becomes "12".
                    if(jo.has("cat_id")){
                        cats = jo.getJSONArray("cat_id");
                        if(cats != null && cats.length() > 0){
                            String[] catArray = new String[cats.length()];
                            for(int k = 0;k < cats.length(); k++){
                                String catId = cats.getString(k);
                                catArray[k] = catId;
                            }
                            shop.setCatIds(catArray);
                        }
                    }

                    JSONArray cusms = null;
                    // Reads the same menu fields as json2Customs except the data.new highlight
                    // flag, which is not read for shop menus.
                    if(jo.has("customs")){
                        cusms = jo.getJSONArray("customs");
                        if(cusms != null && cusms.length() > 0){
                            CustomMenu[] cusmsArray = new CustomMenu[cusms.length()];
                            for(int k = 0;k < cusms.length(); k++){
                                CustomMenu menu = new CustomMenu();
                                JSONObject cusObj = cusms.getJSONObject(k);
                                if(cusObj.has("title")){
                                    menu.setTitle(cusObj.getString("title"));
                                }
                                if(cusObj.has("subtitle")){
                                    menu.setSubTitle(cusObj.getString("subtitle"));
                                }
                                if(cusObj.has("icon")){
                                    menu.setIcon(cusObj.getString("icon"));
                                }
                                if(cusObj.has("url")){
                                    menu.setUrl(cusObj.getString("url"));
                                }
                                if(cusObj.has("gid")){
                                    menu.setGid(cusObj.getString("gid"));
                                }
                                if(cusObj.has("icon_right")){
                                    menu.setIconRight(cusObj.getString("icon_right"));
                                }
                                cusmsArray[k] = menu;
                            }
                            shop.setCustoms(cusmsArray);
                        }
                    }
                    //人均消费和点评综合得分
                    if(jo.has("extend")){
                        // Same price and score handling as in json2RecognitionTelephone. A missing
                        // price or score leaves the ShopItem default, and a non-numeric score
                        // becomes NaN.
                        JSONObject extendJO = jo.getJSONObject("extend");
                        if(extendJO.has("price")){
                            shop.setPrice(extendJO.optString("price"));
                        }
                        if(extendJO.has("score")){
                            shop.setScore((float)extendJO.optDouble("score"));
                        }
                    }
                    //口号
                    if(jo.has("slogan")){
                        shop.setSlogan(jo.getString("slogan"));
                    }

                    if(jo.has("slogan_img")){
                        shop.setSloganImg(jo.getString("slogan_img"));
                    }
                    // The shop is added only after every key above has parsed. A failure part-way
                    // through loses this shop and all earlier ones, because the method returns
                    // null.
                    entityList.add(shop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }


    /**
     * Maps a top-level array of custom menu entries. Highlighting here is set both ways: data.new
     * of "1" sets true, and any other value sets false. A missing data or new key leaves the
     * CustomMenu default. An empty array or a JSONException returns null.
     */
    public static List<CustomMenu> json2Customs(String jsonInfo){
        JSONArray ja = null;
        List<CustomMenu> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            if(ja.length()>0){
                entityList = new ArrayList<CustomMenu>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    CustomMenu custom = new CustomMenu();
                    if(jo.has("title")){
                        custom.setTitle(jo.getString("title"));
                    }
                    if(jo.has("subtitle")){
                        custom.setSubTitle(jo.getString("subtitle"));
                    }
                    if(jo.has("url")){
                        custom.setUrl(jo.getString("url"));
                    }
                    if(jo.has("icon")){
                        custom.setIcon(jo.getString("icon"));
                    }
                    if(jo.has("gid")){
                        custom.setGid(jo.getString("gid"));
                    }
                    if(jo.has("icon_right")){
                        custom.setIconRight(jo.getString("icon_right"));
                    }
                    JSONObject joData = null;
                    if(jo.has("data")){
                        // "data" must be an object, or getJSONObject throws and the whole menu
                        // list is lost.
                        joData = jo.getJSONObject("data");
                        if(joData != null && joData.has("new")){
                            String isNew = joData.getString("new");
                            if("1".equals(isNew)){
                                custom.setHightLight(true);
                            }else{
                                custom.setHightLight(false);
                            }
                        }
                    }
                    entityList.add(custom);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * A lighter Category mapping that reads only id and name. pid, loc, hot, icon and the
     * highlight flag stay at their defaults. As in json2Category, an empty array or a parse error
     * returns null.
     */
    public static List<Category> json2Cat(String jsonInfo){
        JSONArray ja = null;
        List<Category> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            if(ja.length()>0){
                entityList = new ArrayList<Category>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    Category category = new Category();
                    if(jo.has("id")){
                        category.setId(jo.getString("id"));
                    }
                    if(jo.has("name")){
                        category.setName(jo.getString("name"));
                    }
                    entityList.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * TextUtils.isEmpty covers both null and "" before parsing.
     */
    public static List<Promotion> json2Promotion(String jsonInfo){
        if(TextUtils.isEmpty(jsonInfo)){
            return null;
        }
        JSONArray ja = null;
        List<Promotion> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            if(ja.length()>0){
                // The list is created before filtering. An array where nothing matches therefore
                // returns an empty list, while an empty array returns null. For example,
                // [{"os":"ios"}] gives an empty list, and [] gives null.
                entityList = new ArrayList<Promotion>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    // Only entries whose "os" is exactly "all" or "android" become Promotion
                    // beans. The comparison is case-sensitive, and entries with no "os" key are
                    // skipped silently.
                    if(jo.has("os")){
                        String os = jo.getString("os");
                        if("all".equals(os) || "android".equals(os)){
                            Promotion promotion = new Promotion();
                            if(jo.has("image")){
                                promotion.setImage(jo.getString("image"));
                            }
                            if(jo.has("link")){
                                promotion.setLink(jo.getString("link"));
                            }
                            if(jo.has("package")){
                                promotion.setDestPkg(jo.getString("package"));
                            }
                            if(jo.has("link_type")){
                                promotion.setLinkType(jo.getString("link_type"));
                            }
                            entityList.add(promotion);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * Maps the service-item array. Null or empty text, an empty array or a JSONException each
     * return null.
     */
    public static List<ServiceItem> json2ServiceItem(String jsonInfo){
        if(TextUtils.isEmpty(jsonInfo)){
            return null;
        }
        JSONArray ja = null;
        List<ServiceItem> entityList = null;
        try {
            ja= new JSONArray(jsonInfo);
            if(ja.length()>0){
                entityList = new ArrayList<ServiceItem>();
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    ServiceItem item = new ServiceItem();
                    if(jo.has("id")){
                        item.setId(jo.getString("id"));
                    }
                    if(jo.has("title")){
                        item.setTitle(jo.getString("title"));
                    }
                    if(jo.has("subtitle")){
                        item.setSubTitle(jo.getString("subtitle"));
                    }
                    if(jo.has("icon")){
                        item.setIcon(jo.getString("icon"));
                    }
                    if(jo.has("link")){
                        item.setLink(jo.getString("link"));
                    }
                    // As in json2Category, only the exact text "1" sets highlighting, and other
                    // values leave the ServiceItem default.
                    if(jo.has("new")){
                        String isNew = jo.getString("new");
                        if("1".equals(isNew)){
                            item.setHightLight(true);
                        }
                    }
                    entityList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return entityList;
    }

    /**
     * Splits one mixed array into three results, using each element's "svc" tag. cmenu entries
     * become CustomMenu items and tuan entries become Groupon items. dianping entries fill a
     * single Comments bean. Elements without "svc", or with any other tag, are ignored.
     */
    public static CustomService json2CustomService(String jsonInfo, String shopId){
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        CustomService entity = new CustomService();
        JSONArray ja = null;
        List<Groupon> grouponEntityList = null;
        List<CustomMenu> customMenuEntityList = null;
        Comments commentEntity = null;
        try {
            // The lists and the Comments bean are created before parsing. An empty array therefore
            // still yields a CustomService with two empty lists and an empty Comments, not null.
            grouponEntityList = new ArrayList<Groupon>();
            customMenuEntityList = new ArrayList<CustomMenu>();
            commentEntity = new Comments();
            ja  = new JSONArray(jsonInfo);
            for(int i = 0; i < ja.length();i++){
                JSONObject jo = ja.getJSONObject(i);
                if(jo.has("svc")){
                    String svcType = jo.getString("svc");
                    if("cmenu".equals(svcType)){
                        CustomMenu cEntity = new CustomMenu();
                        if(jo.has("title")){
                            cEntity.setTitle(jo.getString("title"));
                        }
                        if(jo.has("subtitle")){
                            cEntity.setSubTitle(jo.getString("subtitle"));
                        }
                        if(jo.has("icon")){
                            cEntity.setIcon(jo.getString("icon"));
                        }
                        if(jo.has("icon_right")){
                            cEntity.setIconRight(jo.getString("icon_right"));
                        }
                        if(jo.has("url")){
                            cEntity.setUrl(jo.getString("url"));
                        }
                        if(jo.has("gid")){
                            cEntity.setGid(jo.getString("gid"));
                        }
                        // The caller's shopId is set on every menu entry built here. A null or
                        // empty shopId leaves the CustomMenu field unset.
                        if(!TextUtils.isEmpty(shopId)){
                            cEntity.setShopId(shopId);
                        }
                        customMenuEntityList.add(cEntity);
                    }else if("tuan".equals(svcType)){
                        Groupon grouponEntity = new Groupon();
                        JSONObject tuangEntity = null;
                        // A tuan entry without "data" adds nothing. With "data", a Groupon is
                        // added even when none of the inner keys exist.
                        if(jo.has("data")){
                            tuangEntity = jo.getJSONObject("data");
                            if(tuangEntity.has("identifier")){
                                grouponEntity.setId(tuangEntity.getString("identifier"));
                            }
                            if(tuangEntity.has("loc")){
                                grouponEntity.setUrl(tuangEntity.getString("loc"));
                            }
                            if(tuangEntity.has("wap")){
                                grouponEntity.setWapUrl(tuangEntity.getString("wap"));
                            }
                            if(tuangEntity.has("title")){
                                grouponEntity.setTitle(tuangEntity.getString("title"));
                            }
                            if(tuangEntity.has("shortTitle")){
                                grouponEntity.setShortTitle(tuangEntity.getString("shortTitle"));
                            }
                            if(tuangEntity.has("startTime")){
                                // startTime and endTime are read as longs exactly as sent. No unit
                                // conversion or range check is done here.
                                grouponEntity.setStartTime(tuangEntity.getLong("startTime"));
                            }
                            if(tuangEntity.has("endTime")){
                                grouponEntity.setEndTime(tuangEntity.getLong("endTime"));
                            }
                            if(tuangEntity.has("category")){
                                grouponEntity.setCategory(tuangEntity.getString("category"));
                            }
                            if(tuangEntity.has("subcategory")){
                                grouponEntity.setSubCategory(tuangEntity.getString("subcategory"));
                            }
                            if(tuangEntity.has("image")){
                                grouponEntity.setLogo(tuangEntity.getString("image"));
                            }
                            if(tuangEntity.has("city")){
                                grouponEntity.setCity(tuangEntity.getString("city"));
                            }
                            // value, price and rebate are doubles. A JSON integer such as 99 is
                            // accepted and stored as 99.0.
                            if(tuangEntity.has("value")){
                                grouponEntity.setValue(tuangEntity.getDouble("value"));
                            }
                            if(tuangEntity.has("price")){
                                grouponEntity.setPrice(tuangEntity.getDouble("price"));
                            }
                            if(tuangEntity.has("rebate")){
                                grouponEntity.setRebate(tuangEntity.getDouble("rebate"));
                            }
                            if(tuangEntity.has("bought")){
                                grouponEntity.setBought(tuangEntity.getInt("bought"));
                            }
                            if(tuangEntity.has("detail")){
                                grouponEntity.setDetail(tuangEntity.getString("detail"));
                            }
                            if(tuangEntity.has("soldOut")){
                                // soldOut, refund and reservation arrive as integers and become
                                // booleans: 0 is false and any other value is true. For example,
                                // soldOut 2 gives setSoldOut(true), and a missing key leaves the
                                // Groupon default.
                                int soldOut = tuangEntity.getInt("soldOut");
                                if(soldOut == 0){
                                    grouponEntity.setSoldOut(false);
                                }else{
                                    grouponEntity.setSoldOut(true);
                                }
                            }
                            if(tuangEntity.has("refund")){
                                int refund = tuangEntity.getInt("refund");
                                if(refund == 0){
                                    grouponEntity.setRefund(false);
                                }else{
                                    grouponEntity.setRefund(true);
                                }
                            }
                            if(tuangEntity.has("reservation")){
                                int reservation = tuangEntity.getInt("reservation");
                                if(reservation == 0){
                                    grouponEntity.setReservation(false);
                                }else{
                                    grouponEntity.setReservation(true);
                                }
                            }
                            if(tuangEntity.has("website")){
                                grouponEntity.setSource(tuangEntity.getString("website"));
                            }
                            if(tuangEntity.has("siteurl")){
                                grouponEntity.setSiteUrl(tuangEntity.getString("siteurl"));
                            }
                            grouponEntityList.add(grouponEntity);
                        }
                    }else if("dianping".equals(svcType)){
                        JSONObject commentObject = null;
                        if(jo.has("data")){
                            // Every dianping entry writes into the same Comments object. A second
                            // entry overwrites any field it repeats and keeps the other fields
                            // from the first.
                            commentObject = jo.getJSONObject("data");

                            if(commentObject.has("count")){
                                commentEntity.setCount(commentObject.getInt("count"));
                            }
                            if(commentObject.has("source")){
                                commentEntity.setSource(commentObject.getString("source"));
                            }
                            if(commentObject.has("source_logo")){
                                commentEntity.setSource_logo(commentObject.getString("source_logo"));
                            }
                            if(commentObject.has("more_reviews_url")){
                                commentEntity.setMore_reviews_url(commentObject.getString("more_reviews_url"));
                            }
                            if(commentObject.has("reviews")){
                                // "reviews" is read as one object, not an array, so only one
                                // review is stored. A JSON array here makes getJSONObject throw.
                                JSONObject comment = commentObject.getJSONObject("reviews");

                                if(comment.has("review_id")){
                                    commentEntity.setReview_id(comment.getInt("review_id"));
                                }
                                if(comment.has("user_nickname")){
                                    commentEntity.setUser_nickname(comment.getString("user_nickname"));
                                }
                                if(comment.has("created_time")){
                                    commentEntity.setCreated_time(comment.getLong("created_time"));
                                }
                                if(comment.has("text_excerpt")){
                                    commentEntity.setText_excerpt(comment.getString("text_excerpt"));
                                }
                                if(comment.has("review_rating")){
                                    commentEntity.setReview_rating(comment.getDouble("review_rating"));
                                }
                                if(comment.has("product_rating")){
                                    commentEntity.setProduct_rating(comment.getInt("product_rating"));
                                }
                                if(comment.has("decoration_rating")){
                                    commentEntity.setDecoration_rating(comment.getInt("decoration_rating"));
                                }
                                if(comment.has("service_rating")){
                                    commentEntity.setService_rating(comment.getInt("service_rating"));
                                }
                                if(comment.has("review_url")){
                                    commentEntity.setReview_url(comment.getString("review_url"));
                                }
                            }
                        }
                    }
                }
            }
            // These setters run only if the whole loop finishes. A JSONException anywhere skips
            // them, so the returned CustomService carries none of the entries parsed so far.
            entity.setCustomList(customMenuEntityList);
            entity.setGrouponList(grouponEntityList);
            entity.setDianPingBean(commentEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Parses a prompt with a title, content and a button list. Null or empty text returns null. On
     * a JSONException, the entity is returned with the fields set before the failure.
     */
    public static Operation json2Operation(String jsonInfo){
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        JSONObject jo = null;
        Operation entity = new Operation();
        JSONArray ja = null;
        try {
            jo = new JSONObject(jsonInfo);
            if(jo.has("ptitle")){
                entity.setPtitle(jo.getString("ptitle"));
            }
            if(jo.has("content")){
                entity.setContent(jo.getString("content"));
            }
            if(jo.has("button")){
                ja = jo.getJSONArray("button");
                if(ja != null){
                    // The button list is attached only after every button has parsed. A present
                    // but empty "button" array still attaches an empty list.
                    List<ButtonEntity> butEntityList = new ArrayList<ButtonEntity>();
                    for(int i = 0; i < ja.length();i++){
                        // Each button must be an object. A non-object element throws, and the
                        // entity is returned without any buttons.
                        JSONObject subObj = ja.getJSONObject(i);
                        if(subObj != null){
                            ButtonEntity buttonEntity = new ButtonEntity();
                            if(subObj.has("id")){
                                buttonEntity.setId(subObj.getString("id"));
                            }
                            if(subObj.has("name")){
                                buttonEntity.setName(subObj.getString("name"));
                            }
                            if(subObj.has("data")){
                                buttonEntity.setData(subObj.getString("data"));
                            }
                            if(subObj.has("type")){
                                buttonEntity.setType(subObj.getString("type"));
                            }
                            butEntityList.add(buttonEntity);
                        }
                    }
                    entity.setButtonEntity(butEntityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Parses a titled list of id/value choices. The title comes from "ptitle", the same key that
     * json2Operation uses. Null or empty text returns null. A JSONException returns the entity as
     * filled so far.
     */
    public static OptionEntity json2OptionEntity(String jsonInfo){
        if(jsonInfo == null || "".equals(jsonInfo)){
            return null;
        }
        JSONObject jo = null;
        OptionEntity entity = new OptionEntity();
        List<SelectObj> objList = new ArrayList<SelectObj>();
        JSONArray ja = null;
        try {
            jo = new JSONObject(jsonInfo);
            if(jo.has("ptitle")){
                entity.setTitle(jo.getString("ptitle"));
            }
            // objList is attached only when "items" exists and the loop finishes. For example,
            // with items [{"id":"a","value":"A"},5], the 5 makes getJSONObject throw, so no list
            // is attached even though the first item was built.
            if(jo.has("items")){
                ja = jo.getJSONArray("items");
                for(int i = 0; i< ja.length();i++){
                    JSONObject joObj = ja.getJSONObject(i);
                    if(joObj != null){
                        SelectObj sObj = new SelectObj();
                        if(joObj.has("id")){
                            sObj.setId(joObj.getString("id"));
                        }
                        if(joObj.has("value")){
                            sObj.setValue(joObj.getString("value"));
                        }
                        objList.add(sObj);
                    }
                }
                // When "items" is an empty array, an empty list is attached. When "items" is
                // absent, the entity keeps its default list.
                entity.setObjList(objList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
