/*
 * Runs as a started, unbound Android service. Each time it is started with a network connection,
 * it pushes the locally stored phone-number marks to the server. On Wi-Fi it can also start a
 * location-driven cache download and upload crash log files, each gated by a two-day timer.
 * onStartCommand is the entry point: mark submission and crash log uploads run on a shared
 * long-task thread pool, while the location request is posted on the main-thread handler with a
 * one-minute delay and answers through locationCallback. The two timers are timestamps in a
 * private SharedPreferences file that onCreate opens before any start command reads it.
 */
package com.velroto.superyellowpage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.ricky.android.common.http.NetUtils;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.db.biz.DAOBizFactory;
import com.velroto.superyellowpage.db.biz.MarkBiz;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.modelbean.TagTelephone;
import com.velroto.superyellowpage.modelbean.VelrotoLocation;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.CrashHandler;
import com.velroto.superyellowpage.utils.HttpPostRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动统计、错误日志提交以及电话标记提交服务（只在Wifi环境下时才有效）
 */
public class IntelligentCacheService extends Service {

    protected static final String TAG = IntelligentCacheService.class.getSimpleName();
    private static final String STATISTIC_TIME_KEY = "statistic_time";
    private static final String CHARSET = "utf-8";
    private static final String CRASH_LOG_TIME_KEY = "crash_log_time";
    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; the product fits in int arithmetic before it is
     * widened to long.
     */
    private static final long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000;
    /**
     * Same string as Constant.SHAREPREFERENCE_NAME, so these timestamps share the app's main
     * preferences file.
     */
    private static final String PREFS_NAME = "super_yellowpage";

    private SharedPreferences preferences;
    private LocationApi locationApi;
    MarkBiz markDaoBiz = null;
    private Handler handler = new Handler();
    String errorLogUrl = null;

    @Override
    public void onCreate() {
        super.onCreate();
        locationApi = VelrotoApiFactory.createLocationApi(VelrotoApiFactory.LocationMode.YULORELOCATION);
        locationApi.initLocationParam(this);

        Logger.i(TAG, "onCreate");
        this.preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.markDaoBiz = DAOBizFactory.createMarkDaoBiz(this);
        // Equals Constant.APP_HOST + "errorlog/index.php"; every crash log upload posts to this
        // URL.
        this.errorLogUrl = "https://apis.directory.example" + "/errorlog/index.php";
        Logger.i(TAG, "url=" + errorLogUrl);
    }

    /**
     * 获取所有未上传的错误日志文件
     *
     * @return
     */
    private static File[] getCrashLogFiles() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage there is nothing to read, and the caller treats null as
        // no files.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        //仅获取扩展名为.log结尾的文件集合
        File dir = new File(Environment.getExternalStorageDirectory() + "/.VelrotoPageCrashReport");
        if (dir.listFiles() == null || dir.listFiles().length == 0) {
            return null;
        }
        // The array is sized to every entry in the directory, but only .log files fill it from
        // index 0, so 3 entries with one .log give [log, null, null]; the caller skips the null
        // slots.
        File[] files = new File[dir.listFiles().length];
        int i = 0;
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".log")) {
                files[i++] = f;
            }
        }
        return (files.length == 0) ? null : files;
    }


    /**
     * 上传单个错误日志文件
     *
     * @param file
     * @param Url
     * @return
     */
    final boolean uploadCrashLog(File file, String Url) {
        String state = Environment.getExternalStorageState();
        // Storage is checked again per file, and an unmounted card yields false without any
        // request.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        try {
            HttpPostRequest hps = new HttpPostRequest(Url, CHARSET);
            hps.addHeader("User-Agent", "Mozilla/5.0");
            hps.addHeader("Test-Header", "Header-Value");
            hps.addParameter("APIKey", Constant.API_KEY);
            hps.addParameter("android_version", CrashHandler.mVersionName);
            hps.addParameter("device_name", CrashHandler.mDeviceName);
            hps.addParameter("sdk_version", "1.1");
            hps.addFile("file", file);

            // Only the first element of the response list is parsed, as a JSON object with a
            // string "status"; a missing field throws JSONException and ends in false.
            List content = hps.execute();
            JSONObject obj = new JSONObject((String) content.get(0));
            String status = obj.getString("status");
            Logger.i(TAG, content.toString());
            // Status "0" is success: the file is deleted so it is not sent again, and the
            // timestamp restarts the two-day crash log timer. Any other status keeps the file for
            // a later attempt.
            if ("0".equals(status)) {//上传成功则删除文件
                file.delete();
                this.preferences.edit().putLong(CRASH_LOG_TIME_KEY, System.currentTimeMillis()).commit();
                return true;
            } else {
                Logger.i(TAG, content.toString());
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查是否有错误日志文件需要提交
     */
    private void uploadPendingCrashLogs() {
        //放到线程池中执行
        ThreadManager.getInstance().getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = getCrashLogFiles();
                if (files != null) {
                    //遍历文件集合
                    for (File f : files) {
                        // Skips the null padding slots from getCrashLogFiles and files removed
                        // since the listing.
                        if (f != null && f.exists()) {
                            uploadCrashLog(f, errorLogUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交电话标记数据
     */
    private void tagTelephones() {
        ThreadManager.getInstance().getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Every marked number is sent on each start that has a network, one tagTelNumber
                // call per entry, with a new recognition API object per call.
                List<TagTelephone> list = markDaoBiz.listMarkedNumbers();
                for (TagTelephone s : list) {
                    VelrotoApiFactory.createRecognitionTagApi(getApplicationContext()).tagTelNumber(s.getNumber(), s.getMarkTag());
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network nothing is scheduled; START_STICKY asks the system to recreate the
        // service if it is killed.
        if (!NetUtils.hasNetwork(this)) {
            return START_STICKY;
        }

        //提交电话标记请求
        tagTelephones();

        // Missing timestamps default to 0, so on the first Wi-Fi start both elapsed-time checks
        // pass.
        long lastStatisticTime = this.preferences.getLong(STATISTIC_TIME_KEY, 0);
        long lastCrashLogTime = this.preferences.getLong(CRASH_LOG_TIME_KEY, 0);
        if (NetUtils.isWifiDataEnable(this.getApplicationContext())) {
            //判断距离上次提交时间时大于两天
            if (System.currentTimeMillis() - lastStatisticTime >= TWO_DAYS_MILLIS) {
                // Location starts one minute later on the main-thread handler; onDestroy removes
                // this task if it is still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationApi.startLocation(locationCallback);
                    }
                }, 1 * 60 * 1000);
                //记录提交时间
                this.preferences.edit().putLong(STATISTIC_TIME_KEY, System.currentTimeMillis()).commit();
            }
            //错误日志请求
            if (System.currentTimeMillis() - lastCrashLogTime >= TWO_DAYS_MILLIS) {
                // The crash log timestamp is written only by a successful upload, so while uploads
                // keep failing, every Wi-Fi start tries again.
                this.uploadPendingCrashLogs();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops the delayed location task if it is still pending, and stops location it may have
        // started.
        handler.removeCallbacksAndMessages(null);
        this.locationApi.stopLocation();
        super.onDestroy();
    }

    /**
     * Both callbacks check Wi-Fi again at callback time, so no download runs if the device left
     * Wi-Fi after the start command. Success downloads the cache for the found location; failure
     * calls downloadNearbyIcache instead.
     */
    private LocationApi.LocationCallback locationCallback = new LocationApi.LocationCallback() {

        @Override
        public void locationSuccess(VelrotoLocation location) {
            Logger.i(TAG, "Address = " + location);
            if (NetUtils.isWifiDataEnable(IntelligentCacheService.this.getApplicationContext())) {
                LogicBizFactory.createIcacheBiz(getApplicationContext()).downloadIcache(location);
            }
        }

        @Override
        public void locationFailed() {
            Logger.i(TAG, "Location failed");
            if (NetUtils.isWifiDataEnable(getApplicationContext())) {
                LogicBizFactory.createIcacheBiz(getApplicationContext()).downloadNearbyIcache();
            }
        }

    };
}
