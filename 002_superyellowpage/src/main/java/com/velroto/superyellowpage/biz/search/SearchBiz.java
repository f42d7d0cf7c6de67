/*
 * Resolves merchant list searches by choosing among the online list API, a per-category response
 * cache on disk and prebuilt offline data files, depending on network state and the query
 * parameters. search parses a list URL into a parameter map and fills in paging, location and
 * default keys before routing the request. Online category requests return cached data at once
 * while a FilteredSearchRequest runs in the background. Other online requests call fetchList,
 * which signs the query and can write the cache file that loadCachedList later reads. Offline
 * decoders are created on first use and reused, and lastResponse keeps the most recent raw
 * response.
 */
package com.velroto.superyellowpage.biz.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.http.RequestVo;
import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.job.FilteredSearchRequest;
import com.velroto.superyellowpage.job.SearchRequest2;
import com.velroto.superyellowpage.job.SuggestionRequest;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.business.CategoryDatDecoder;
import com.velroto.superyellowpage.business.OfflineSearchDecoder;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.SearchEntity;
import com.velroto.superyellowpage.modelbean.ShopItem;
import com.velroto.superyellowpage.parser.SearchEntityParser;
import com.velroto.superyellowpage.utils.CipherUtil;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.FileUtil;
import com.velroto.superyellowpage.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SearchBiz implements SearchService {
    private static final String TAG = SearchBiz.class.getSimpleName();
    /**
     * Created in the constructor and shared by fetchList and loadCachedList, so online and cached
     * responses go through the same parser.
     */
    private SearchEntityParser searchParser;
    /**
     * Both decoders stay null until the first offline lookup of their kind, then are reused by
     * later calls on this instance.
     */
    private OfflineSearchDecoder offlineDecoder;
    private CategoryDatDecoder categoryDecoder;

    private Context context;
    /**
     * Overwritten by each fetchList call with the raw response body, even when that body is empty.
     */
    private String lastResponse;
    private SharedPreferencesUtility prefs;

    public SearchBiz(Context context) {
        // Jobs receive the application context, while the preferences helper is built from the
        // context exactly as passed in.
        this.context = context.getApplicationContext();
        this.searchParser = new SearchEntityParser();
        this.prefs = LogicBizFactory.createSharedPreferencesUtility(context);
    }

    @Override
    public final SearchRequest2 startSearchJob(AsyncJobListener listener,
                                               final String key,
                                               final int cityId, final int pageIndex, final int pageSize,
                                               final double mLat, final double mLng, final String filePath) {
        // The context goes both to the constructor and through setContext. The returned job gives
        // the caller a handle on the running search.
        SearchRequest2 job = new SearchRequest2(key, cityId, pageIndex, pageSize, mLat, mLng, filePath, context);
        job.addListener(listener);
        job.setContext(context);
        ThreadManager.getInstance().getShortPool().execute(job);
        return job;
    }

    @Override
    public final SuggestionRequest startSuggestionJob(AsyncJobListener listener, final int cityId, final String keyword) {
        // Suggestion lookups share the short pool with searches and are already submitted when
        // returned.
        SuggestionRequest job = new SuggestionRequest(cityId, keyword);
        job.addListener(listener);
        job.setContext(context);
        ThreadManager.getInstance().getShortPool().execute(job);

        return job;
    }

    /**
     * 搜索商户列表，按网络状态选择在线、缓存或离线数据
     */
    @Override
    public final SearchEntity search(AsyncJobListener listener, String url,
                                     int mCityId,
                                     final int pageIndex,
                                     final int pageSize,
                                     double mLat,
                                     double mLng, boolean needCache, String filePath)
            throws JSONException, SocketTimeoutException,
            ClientProtocolException, IOException {

        // Throws IllegalArgumentException when the key or secret is not registered, and this check
        // runs before the url is checked.
        checkApiKey();

        /**
         * check the input params
         */
        if (url == null) {
            throw new IllegalArgumentException("The url should not be null.");
        }
        SearchEntity mSearchEntity = null;
        Logger.i(TAG, "start");
        Map<String, String> url_params = parseUrlParams(url);
        // After this call cat_id, q and mn are never null (empty when absent), which is what lets
        // the length() checks below run safely.
        fillRequestParams(url_params, mCityId, pageIndex, pageSize, mLat, mLng);
        Logger.e("requestMap", url_params.toString());

        if (NetUtils.hasNetwork(context)) {
            Logger.i(TAG, "online");
            // Example: online, with needCache true, cat_id "12" and a filePath. A background
            // request is queued, and the method returns list_12.dat from the cache folder, or
            // decoded offline category data when no cache file exists.
            if (needCache && url_params.get("cat_id").length() > 0 && filePath != null) {// 有缓存逻辑的类别列表
                Logger.i(TAG, "cacheFile");
                startCacheJob(listener, url_params, filePath);
                mSearchEntity = loadCachedList(url_params.get("cat_id"), filePath);
            } else {
                Logger.i(TAG, "onlineFile");
                mSearchEntity = fetchList(url_params, false, null);
                // The offline fallback applies only to the first page (pageIndex 0) of a non-null
                // response whose merchant list is null or empty. q takes precedence over mn, and
                // the online result is kept when the offline lookup finds nothing.
                if (mSearchEntity != null && pageIndex == 0 && (mSearchEntity.merchantList == null || mSearchEntity.merchantList.size() == 0)) {
                    SearchEntity offlinEntity = null;
                    if (url_params.get("q").length() > 0) {// 通过关键字搜索
                        offlinEntity = loadOfflineByKeyword(url_params.get("q"), filePath);
                        if (offlinEntity != null) {
                            mSearchEntity = offlinEntity;
                        }
                    } else if (url_params.get("mn").length() > 0) {// 手机号码搜索
                        offlinEntity = loadOfflineByKeyword(url_params.get("mn"), filePath);
                        if (offlinEntity != null) {
                            mSearchEntity = offlinEntity;
                        }
                    }
                }
            }
        } else {
            Logger.i(TAG, "offlineFile");

            // Without a network, a category request that has a filePath reads the cached response
            // when needCache is set and the prebuilt category index otherwise. Every other request
            // falls through to a keyword lookup.
            if (url_params.get("cat_id").length() > 0 && filePath != null) {// 类别
                if (needCache) {
                    mSearchEntity = loadCachedList(url_params.get("cat_id"), filePath);
                } else {
                    mSearchEntity = loadOfflineCategory(url_params.get("cat_id"), filePath);
                }
            } else {// 搜索
                // When neither q nor mn is set, nothing is looked up and null is returned.
                if (url_params.get("q").length() > 0) {
                    mSearchEntity = loadOfflineByKeyword(url_params.get("q"), filePath);
                } else if (url_params.get("mn").length() > 0) {
                    mSearchEntity = loadOfflineByKeyword(url_params.get("mn"), filePath);
                }
            }
        }
        return mSearchEntity;
    }

    /**
     * 启动类别列表的后台请求任务
     */
    private void startCacheJob(AsyncJobListener listener, Map<String, String> params, final String dirPath) {
        // The job gets the full parameter map and the category id. Its outcome reaches only the
        // listener, because search has already returned the cached copy.
        FilteredSearchRequest job = new FilteredSearchRequest(context, params, params.get("cat_id"), dirPath);
        job.addListener(listener);
        ThreadManager.getInstance().getShortPool().execute(job);
    }

    @Override
    public final SearchEntity fetchList(Map<String, String> requestMap, boolean needCache, String filePath)
            throws SocketTimeoutException, ClientProtocolException,
            JSONException, IOException {
        RequestVo requestVo = new RequestVo();
        requestVo.context = context;
        // This 30000 is replaced by 25000 before the request is sent, so 25000 is the timeout
        // actually used.
        requestVo.connectionTimeout = 30000;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Cookie", Utils.setCookie(context));
        requestVo.headers = headerMap;

        StringBuffer requestUrl = new StringBuffer();
        // The signature input interleaves fixed slices of this secret segment with request values
        // in a set order. Changing the order, the slice bounds or any value changes the resulting
        // digest.
        String sig = Constant.API_SECRET.substring(53, 89);

        if (requestMap.get("q") != null && requestMap.get("q").length() > 0) {// 使用关键字搜索
            if (TextUtils.isEmpty(requestMap.get("q")))
                throw new IllegalArgumentException("keyword is null");
        } else {// 使用手机号码搜索
            if (requestMap.get("mn") != null && requestMap.get("mn").length() > 0) {
                if (TextUtils.isEmpty(requestMap.get("mn")))
                    throw new IllegalArgumentException("keyword is null");
            }
        }

        StringBuffer sigStr = new StringBuffer();
        // The same values are sent in the query string below, so fillRequestParams must have run
        // first. Any key still missing is appended as the text null.
        sigStr.append(sig.substring(0, 6)).append(requestMap.get("city_id"))
                .append(sig.substring(6, 9)).append(requestMap.get("o"))
                .append(sig.substring(9, 10)).append(requestMap.get("lng"))
                .append(sig.substring(10, 13)).append(requestMap.get("s"))
                .append(sig.substring(13, 16)).append(requestMap.get("cat_id"))
                .append(sig.substring(16, 18)).append(requestMap.get("q"))
                .append(sig.substring(18, 21)).append(requestMap.get("lat"))
                .append(sig.substring(21, 24)).append(requestMap.get("n"))
                .append(sig.substring(24, 27)).append(requestMap.get("dis_id"))
                .append(sig.substring(27, 30)).append(Constant.GLOBLE_DEVICE_ID)
                .append(requestMap.get("t")).append(sig.substring(30, 33))
                .append(requestMap.get("mn")).append(sig.substring(33, sig.length()));

        // Only the 32 characters after the first one of this digest are sent as sig.
        String sigString = CipherUtil.md5(sigStr.toString());

        requestUrl.append("?city_id=")
                .append(requestMap.get("city_id"));

        // q and mn are encoded again with Uri.encode, reversing the decoding done in
        // parseUrlParams. The other values are appended as they stand.
        requestUrl.append("&cat_id=").append(requestMap.get("cat_id"))
                .append("&s=").append(requestMap.get("s"))
                .append("&n=").append(requestMap.get("n"))
                .append("&q=").append(Uri.encode(requestMap.get("q")))
                .append("&o=").append(requestMap.get("o"))
                .append("&lng=").append(requestMap.get("lng"))
                .append("&lat=").append(requestMap.get("lat"))
                .append("&t=").append(requestMap.get("t"))
                .append("&mn=").append(Uri.encode(requestMap.get("mn")))
                .append("&dis_id=").append(requestMap.get("dis_id"))
                .append("&uid=").append(Constant.GLOBLE_DEVICE_ID)
                .append("&apikey=").append(Constant.API_KEY)
                .append("&sig=").append(sigString.substring(1, 33))
                .append("&coord=").append(requestMap.get("coord"));

        requestVo.requestUrl = "https://api.directory.example/".concat("list/").concat(requestUrl.toString());
        requestVo.connectionTimeout = 25000;
        // The full request URL is saved under list_url before the request runs, so it is recorded
        // even if the request throws.
        prefs.putString("list_url", requestVo.requestUrl);
        lastResponse = NetUtils.get(requestVo);
        // The cache file is written to filePath plus "cache/" under the name list_<cat_id>.dat,
        // the same location loadCachedList reads. filePath is therefore expected to end with a
        // path separator.
        if (needCache && !TextUtils.isEmpty(lastResponse)) {// 需要缓存数据
            String cacheDirPath = filePath + "cache/";
            Logger.i(filePath, "cache Path = " + filePath);
            String cacheFileName = "list_" + requestMap.get("cat_id") + ".dat";
            FileUtil.writeJsonStrToDisk(lastResponse, cacheDirPath, cacheFileName);
        }

        // An empty or null response yields null without a parse attempt. JSON errors from the
        // parser propagate to the caller.
        if (!TextUtils.isEmpty(lastResponse)) {
            return searchParser.parse(lastResponse);
        }
        return null;
    }

    /**
     * 关键字搜索，号码 搜索
     */
    private SearchEntity loadOfflineByKeyword(String keyword, String dirPath) {
        // Keyword and phone-number lookups share the d0.dat data file and the d0_id.dat index.
        // Both must exist under dirPath, or null is returned.
        String dataFileName = "d0.dat";
        String indexFileName = "d0_id.dat";

        if (!Utils.checkOffData(dirPath, indexFileName, dataFileName)) {
            Log.i(TAG, "offline data is not exists");
            return null;
        }

        List<ShopItem> shopList = queryOfflineShops(dirPath, indexFileName, dataFileName, keyword);

        if (shopList != null && shopList.size() > 0) {
            Logger.e(TAG, "load offline data success");
            SearchEntity mSearchEntity = new SearchEntity();
            // The entity is built locally with status 0 and only the merchant list filled.
            // Returning null for no matches lets search keep its online result.
            mSearchEntity.status = 0;
            mSearchEntity.merchantList = shopList;
            return mSearchEntity;
        }

        return null;
    }

    private List<ShopItem> queryOfflineShops(String dirPath, String indexFileName, String dataFileName, String keyword) {
        if (offlineDecoder == null) {
            offlineDecoder = new OfflineSearchDecoder();
        }

        return offlineDecoder.decodeByKeyword(dirPath, indexFileName, dataFileName, keyword);
    }

    private SearchEntity loadOfflineCategory(String catId, String dirPath) {

        // Category lookups use the d0_ic.dat index over the same d0.dat data file that keyword
        // lookups use.
        String idxFileName = "d0_ic.dat";
        String datFileName = "d0.dat";
        Logger.i(TAG, "path = " + dirPath);

        if (!Utils.checkOffData(dirPath, idxFileName, datFileName)) {
            Log.i(TAG, "offline data is not exists");
            return null;
        }

        List<ShopItem> shopList = decodeCategory(dirPath, idxFileName, datFileName, catId);

        if (shopList != null && shopList.size() > 0) {
            Logger.e(TAG, "load offline data success");
            SearchEntity mSearchEntity = new SearchEntity();
            mSearchEntity.status = 0;
            mSearchEntity.merchantList = shopList;
            // Unlike keyword results, offline category results also get a single display group
            // built from the decoded shops.
            List<Category> category = buildCategories(shopList);
            mSearchEntity.dispgrpList = category;
            return mSearchEntity;
        }

        return null;
    }

    private static List<Category> buildCategories(List<ShopItem> shopList) {
        List<Category> category = new ArrayList<>();
        Category cate = new Category();
        cate.setName("常用号码");
        // The group id is read from index 1 of the first shop's category ids. The caller reaches
        // this only with a non-empty list.
        cate.setId(shopList.get(0).getCatIds()[1]);
        category.add(cate);
        return category;
    }

    private List<ShopItem> decodeCategory(String dirPath, String idxFileName, String datFileName, String catId) {
        if (categoryDecoder == null) {
            categoryDecoder = new CategoryDatDecoder();
        }

        return categoryDecoder.decodeShopItemsById(0, dirPath, idxFileName, datFileName, catId);
    }

    /**
     * 获取缓存数据 ，类别列表
     */
    private SearchEntity loadCachedList(final String cat_id, final String filePath) throws JSONException {
        String cacheFileName = "list_" + cat_id + ".dat";
        SearchEntity searchEntity = null;
        // When no cached response exists yet, prebuilt offline category data is used instead. An
        // existing but empty cache file returns null without that fallback.
        if (Utils.checkFileExists(filePath + "cache/", cacheFileName)) {
            Logger.e(TAG, "load cache category data");
            String cacheContent = FileUtil.readJsonStrContent(filePath + "cache/", cacheFileName);
            if (!TextUtils.isEmpty(cacheContent)) {
                searchEntity = searchParser.parse(cacheContent);
            }
        } else {
            Logger.e(TAG, "load prebuild data");
            searchEntity = loadOfflineCategory(cat_id, filePath);
        }
        return searchEntity;
    }

    private static Map<String, String> fillRequestParams(Map<String, String> requestMap, int mCityId, int pageIndex, int pageSize, double mLat, double mLng) {
        // City, location and paging values always overwrite any that came from the url. For
        // example, pageIndex 2 and pageSize 20 become s="2" and n="20".
        requestMap.put("city_id", String.valueOf(mCityId));
        requestMap.put("lat", String.valueOf(mLat));
        requestMap.put("lng", String.valueOf(mLng));
        requestMap.put("s", String.valueOf(pageIndex));
        requestMap.put("n", String.valueOf(pageSize));
        // coord names the coordinate system of lat and lng, wgs-84 or gcj-02, according to
        // Constant.locationmode.
        if (Constant.locationmode == VelrotoApiFactory.LocationMode.YULORELOCATION) {
            requestMap.put("coord", "wgs-84");
        } else {
            requestMap.put("coord", "gcj-02");
        }
        if (requestMap.get("o") == null)
            requestMap.put("o", "0");
        if (requestMap.get("t") == null)
            requestMap.put("t", "1");
        // Only one of q and mn keeps a value. If q is present, mn is blanked; if only mn is
        // present, q is blanked; if neither is present, both become empty strings.
        if (requestMap.get("q") != null)
            requestMap.put("mn", "");
        else if (requestMap.get("mn") != null)
            requestMap.put("q", "");
        else {
            requestMap.put("mn", "");
            requestMap.put("q", "");
        }
        if (requestMap.get("cat_id") == null)
            requestMap.put("cat_id", "");
        if (requestMap.get("dis_id") == null)
            requestMap.put("dis_id", "");
        return requestMap;
    }

    private static Map<String, String> parseUrlParams(String url) {
        String delim = "=";
        String delim2 = "&";
        int i = 0;
        // Example: "yulorepage-list:cat_id=12&q=a%20b&o" gives cat_id="12", q="a b" and o="". Only
        // q and mn are decoded. A segment with several = signs keeps only the text between the
        // first and second.
        String[] urlparamarray = url.replace("yulorepage-list:", "")
                .split(delim2);
        Map<String, String> urlParamMap = new HashMap<String, String>();
        for (; i < urlparamarray.length; i++) {
            String[] array = urlparamarray[i].split(delim);
            if (array.length == 1) {
                urlParamMap.put(array[0], "");
            } else {
                if ("q".equals(array[0]) || "mn".equals(array[0])) {
                    urlParamMap.put(array[0], Uri.decode(array[1]));
                } else {
                    urlParamMap.put(array[0], array[1]);
                }
            }
        }
        return urlParamMap;
    }

    private static void checkApiKey() {
        if (TextUtils.isEmpty(Constant.API_KEY)
                || TextUtils.isEmpty(Constant.API_SECRET)) {
            Log.e(TAG, "API_KEY or API_SECRET is null,please check your code");
            throw new IllegalArgumentException(
                    "API_KEY or API_SECRET must not be null,have you called VelrotoApiFactory's registerAK method ?");
        }
    }
}
