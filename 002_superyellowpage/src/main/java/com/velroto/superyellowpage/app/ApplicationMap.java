/*
 * Process-wide singleton that holds app state. On its first call, init keeps the application
 * context and runs doInitConfig, which creates the preferences helper, sets the database path,
 * finds a bundled offline zip, configures the image loader, starts the cache service and installs
 * the crash handler. Search history lives in an insertion-ordered map that is loaded from and
 * saved to two tab-joined preference strings, and sortAllHistory keeps it newest-first with at
 * most 40 entries. City data is kept as a raw JSON string and parsed into cityList, which the
 * lookup methods scan by name. spUtil stays null until init runs, so the history and URL methods
 * need init first.
 */
package com.velroto.superyellowpage.app;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;
import com.velroto.superyellowpage.modelbean.Category;
import com.velroto.superyellowpage.modelbean.City;
import com.velroto.superyellowpage.parser.CityParser;
import com.velroto.superyellowpage.service.IntelligentCacheService;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.CrashHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationMap {
    private static final String TAG = ApplicationMap.class.getSimpleName();
    /**
     * Application context, set once by init; a null value is how init tells a first call from a
     * repeated one.
     */
    private Context context;
    /**
     * Taken from LogicBizFactory's shared instance in doInitConfig; the history and previous-URL
     * methods read and write through it.
     */
    public SharedPreferencesUtility spUtil;
    /**
     * Maps each keyword to its last-used time in milliseconds. LinkedHashMap iterates in insertion
     * order, and sortAllHistory rebuilds the map newest-first, so saveAllHistory writes that
     * order.
     */
    public LinkedHashMap<String, Long> searchHistoryMap = new LinkedHashMap<String, Long>();
    public Category disCategory;
    /**
     * The same list object is cleared and refilled in place, so a caller holding the reference
     * from getCityList sees later updates.
     */
    public List<City> cityList = new ArrayList<City>();
    /**
     * Raw city response; parseCityList expects a status field equal to "0" and a cities field.
     */
    public String cityJsonStr;

    /**
     * Name of the first root asset matching the offline zip pattern, or null when none matches,
     * the key is empty or listing fails.
     */
    public String offlineFileName;

    public static ApplicationMap getInstance() {
        return SingletonHolder.instance;
    }

    private ApplicationMap() {
    }

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, on the first
     * getInstance call, and class initialization guarantees it happens once.
     */
    private static class SingletonHolder {
        private static ApplicationMap instance = new ApplicationMap();
    }

    /**
     * Synchronized so two threads racing through init can't both see a null context and run
     * doInitConfig twice.
     */
    public synchronized void init(VelrotoPageConfiguration configuration) {
        // app初始化
        if (configuration == null)
            throw new IllegalArgumentException("VelrotoPageConfiguration is null");
        final Context context;
        if ((context = configuration.context) == null)
            throw new IllegalArgumentException("Context is null");
        if (this.context == null) {
            Logger.i(TAG, "init ApplicationContext pid="
                    + android.os.Process.myPid());
            // Stores the application-wide context rather than the caller's, so a short-lived
            // context such as an activity is not retained by this singleton.
            this.context = context.getApplicationContext();
            doInitConfig();
        } else {
            Logger.e(TAG, "repeate init");
        }
    }

    /**
     * Runs once from init after context is set; every step below relies on that context.
     */
    protected void doInitConfig() {
        spUtil = LogicBizFactory.createSharedPreferencesUtility(context);
        // 初始本地存储目录
        Constant.APP_DB_PATH = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME;

        offlineFileName = getAssetsFileName();
        initImageLoader(context);
        startCacheService();
        CrashHandler.getInstance().init(context);
    }

    private String getAssetsFileName() {
        String fileName = null;
        try {
            String[] files = context.getAssets().list("");
            if (!TextUtils.isEmpty(Constant.API_KEY)) {
                // Built from the first four characters of API_KEY. For example, a key starting
                // "ab12" matches "0_ab12_7.zip", and also "0_ab12_.zip" because the digit run may
                // be empty. String.matches requires the whole name to match.
                String regex = "0_" + Constant.API_KEY.substring(0, 4) + "_(\\d*?).zip";
                // Only the root of the assets is listed, and the first match in listing order is
                // returned.
                for (String file : files) {
                    if (file.matches(regex))
                        return file;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    private void startCacheService() {
        // 启动缓存服务
        Intent intent = new Intent(context,
                IntelligentCacheService.class);
        context.startService(intent);
    }

    /**
     * Returns a fixed fallback string when the telephony service or its device id is unavailable;
     * otherwise getDeviceId is queried again for the returned value.
     */
    protected String getDeviceID(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyMgr == null)
            return "000000000000000";
        if (telephonyMgr.getDeviceId() == null)
            return "000000000000000";
        return telephonyMgr.getDeviceId();
    }

    /**
     * Replaces the raw JSON and reparses it. If the parse yields nothing, cityList ends up empty
     * rather than keeping the old cities.
     */
    public synchronized void setCityJsonStr(String cityJsonStr) {
        this.cityJsonStr = cityJsonStr;
        if (cityList.size() > 0) {
            cityList.clear();
        }
        List<City> tempList = parseCityList();
        if (tempList != null && tempList.size() > 0) {
            cityList.addAll(tempList);
        }
    }

    public String getPreviousUrl() {
        return spUtil.getString("forward_url", "");
    }

    /**
     * Both executors are the same ThreadManager pool, so network and cached-image tasks share its
     * threads. Images are cached in memory and on disk by default, and the memory cache is capped
     * at a quarter of the app's maximum heap.
     */
    public void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .taskExecutor(
                        ThreadManager.getInstance().getImageDownloadPool()
                                .getThreadPoolExecutor())
                .taskExecutorForCachedImages(
                        ThreadManager.getInstance().getImageDownloadPool()
                                .getThreadPoolExecutor()).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSizePercentage(25)
                .defaultDisplayImageOptions(defaultOptions).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Rebuilds history from the tab-separated keywords and date preferences, pairing the i-th word
     * with the i-th time. For example, "a\tb" with "5\t9" gives a=5 and b=9. Entries are merged
     * into searchHistoryMap without sorting, and a word already present gets the stored time.
     */
    public void getAllSearchHistory() {
        LinkedHashMap<String, Long> historyList = new LinkedHashMap<String, Long>();
        String keywords = spUtil.getString("keywords", "");
        String date = spUtil.getString("date", "");
        if (!keywords.equals("") && !date.equals("")) {
            String words[] = keywords.split("\t");
            String times[] = date.split("\t");
            for (int i = 0; i < words.length; i++) {
                historyList.put(words[i], Long.valueOf(times[i]));
            }
        }
        searchHistoryMap.putAll(historyList);
        historyList.clear();
    }

    /**
     * Null and empty keywords are ignored. Re-inserting an existing word updates its time, and the
     * re-sort then moves it to the front.
     */
    public void insertNewHistory(String history) {
        if (history == null || "".equals(history)) {
            return;
        }
        searchHistoryMap.put(history, System.currentTimeMillis());
        sortAllHistory();
    }

    public void clearAllHistory() {
        searchHistoryMap.clear();
    }


    /**
     * Writes keys and values in the map's current order, joined by tabs with no trailing tab, so
     * both strings line up index for index for getAllSearchHistory.
     */
    public void saveAllHistory() {
        StringBuffer words = new StringBuffer();
        StringBuffer times = new StringBuffer();
        Set<String> wordsSet = searchHistoryMap.keySet();
        Collection<Long> timesSet = searchHistoryMap.values();

        Object[] wordsArray = wordsSet.toArray();
        Object[] timesArray = timesSet.toArray();
        for (int i = 0; wordsArray != null && i < wordsArray.length; i++) {
            words.append(wordsArray[i].toString());
            times.append(timesArray[i].toString());
            if (i != searchHistoryMap.size() - 1) {
                words.append("\t");
                times.append("\t");
            }
        }
        spUtil.putString("keywords", words.toString());
        spUtil.putString("date", times.toString());
    }

    /**
     * Sorts entries by time, newest first, then clears and refills the map so its iteration order
     * follows the sort.
     */
    public void sortAllHistory() {
        ArrayList<Map.Entry<String, Long>> tempDataMap = new ArrayList<Map.Entry<String, Long>>(
                searchHistoryMap.entrySet());
        Collections.sort(tempDataMap,
                new Comparator<Map.Entry<String, Long>>() {

                    @Override
                    public int compare(Map.Entry<String, Long> obj1,
                                       Map.Entry<String, Long> obj2) {
                        return obj2.getValue().compareTo(obj1.getValue());
                    }
                });
        searchHistoryMap.clear();
        List<Map.Entry<String, Long>> targetList = tempDataMap;
        // Only the newest 40 survive; with 45 entries, for example, the 5 oldest are dropped.
        if (tempDataMap.size() > 40) {
            targetList = tempDataMap.subList(0, 40);
        }
        for (int i = 0; i < targetList.size(); i++) {
            Map.Entry<String, Long> entry = targetList.get(i);
            Logger.i(TAG, "sortAllHistory " + entry.toString());
            searchHistoryMap.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 解析城市数据
     */
    protected List<City> parseCityList() {
        if (cityJsonStr == null || "".equals(cityJsonStr)) {
            return null;
        }
        List<City> cityList = null;
        JSONObject totalObj = null;
        try {
            totalObj = new JSONObject(cityJsonStr);
            String code = totalObj.getString("status");
            if (code != null && code.equals("0")) {
                String resultJson = totalObj.getString("cities");
                // A cities value of 100 characters or fewer is treated as no data and returns
                // null.
                if (resultJson == null || resultJson.length() <= 100) {
                    return cityList;
                }
                CityParser parser = new CityParser();
                // Reached only when status is "0". Any JSONException, such as a missing field, is
                // caught and yields null.
                cityList = CityParser.parse(resultJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Parses on demand: an empty list triggers one parse of cityJsonStr, and the same list object
     * is returned whether or not it was filled.
     */
    public List<City> getCityList() {
        Logger.e(TAG,
                "getCityList size=" + cityList.size() + "cityJsonStr="
                        + cityJsonStr);

        if (cityList.size() <= 0) {
            List<City> tempList = parseCityList();
            if (tempList != null && tempList.size() > 0) {
                cityList.addAll(tempList);
            }

        }
        return cityList;
    }

    /**
     * Linear scan by exact name over the current list; returns -1 when no city matches.
     */
    public int getCityIdByName(String cityName) {
        for (City city : cityList) {
            if (city.getName().equals(cityName))
                return city.getId();
        }
        return -1;
    }

    /**
     * Same scan as getCityIdByName, but null-safe on the name and on an empty list; returns null
     * when no city matches.
     */
    public City findCityByName(String cityName) {
        if (cityName == null || cityList == null || cityList.size() == 0)
            return null;
        for (City city : cityList) {
            if (cityName.equals(city.getName()))
                return city;
        }
        return null;
    }

    public void onExit() {

    }
}
