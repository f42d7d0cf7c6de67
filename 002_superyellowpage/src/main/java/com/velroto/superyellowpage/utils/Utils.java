/*
 * Static helpers that share no state. They clean and match phone numbers, check files and storage,
 * and supply the stat values that setCookie joins into one Cookie header. Others launch other apps
 * or size a ListView to its rows. Several stat getters fall back to 0, "0", "" or "none" when the
 * system cannot answer.
 */
package com.velroto.superyellowpage.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velroto.superyellowpage.biz.LogicBizFactory;

import java.io.File;

/**
 * 通用工具类：号码处理、文件检查、统计参数与 Cookie、外部跳转
 */
public class Utils {

    /**
     * Cookie 请求头：统计参数 stat_* 加上鉴权后保存的 cookie（只取第一个 name=value）
     */
    public static String setCookie(Context context) {
        StringBuilder sb = new StringBuilder();
        // Each pair is written as name=value and separated by "; " to fit one Cookie header; names
        // come from Constant and values from the getters below.
        sb.append(Constant.STAT_VC).append('=').append(getVc(context));
        sb.append("; ").append(Constant.STAT_VIEWTS).append('=').append(getViewts(context));
        sb.append("; ").append(Constant.STAT_IDTS).append('=').append(getIdts(context));
        sb.append("; ").append(Constant.STAT_CARRIER).append('=').append(getCarrier(context));
        sb.append("; ").append(Constant.STAT_RESO).append('=').append(getScreenResolution(context));
        sb.append("; ").append(Constant.STAT_NW).append('=').append(getNetWorkType(context));
        sb.append("; ").append(Constant.STAT_OSVER).append('=').append(Build.VERSION.RELEASE);
        sb.append("; ").append(Constant.STAT_DEVT).append('=').append(Build.MODEL);
        sb.append("; ").append(Constant.STAT_MFC).append('=').append(Build.MANUFACTURER);
        // The stored cookie may carry attributes, and splitting on ";" keeps only the first pair,
        // so "sid=abc; Path=/; HttpOnly" adds "sid=abc". An empty or missing value adds nothing.
        String authCookie = LogicBizFactory.createSharedPreferencesUtility(context)
                .getString(Constant.AUTHENTICATION_COOKIE, "");
        if (!TextUtils.isEmpty(authCookie)) {
            sb.append("; ").append(authCookie.split(";")[0].trim());
        }
        return sb.toString();
    }

    /**
     * 应用的 versionCode，取不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * sd 卡已挂载且应用有写权限
     */
    public static boolean isExternalStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 去掉空格、横线以及 +86 前缀，例如 "+86 138-0013-8000" 得到 "13800138000"
     */
    public static String trimTelNum(String telNum) {
        if (telNum == null) {
            return null;
        }
        // Only spaces and hyphens are removed. Brackets, dots or a bare 86 prefix stay, which is
        // why isMobiPhoneNum still allows an optional 86.
        String tel = telNum.replace(" ", "").replace("-", "");
        if (tel.startsWith("+86")) {
            tel = tel.substring(3);
        }
        return tel;
    }

    /**
     * 中国大陆手机号（可带 +86 / 86 前缀）
     */
    public static boolean isMobiPhoneNum(String telNum) {
        String tel = trimTelNum(telNum);
        // "8613800138000" keeps its 86 after trimming and matches as 86, then 1, then 3, then nine
        // digits; "12800138000" fails because the second digit must be 3 to 9.
        return tel != null && tel.matches("^(86)?1[3-9]\\d{9}$");
    }

    /**
     * 不带区号的本地固话：7 或 8 位，首位 2-9
     */
    public static boolean isFixedPhoneNumber(String telNum) {
        String tel = trimTelNum(telNum);
        // A number with an area code such as "010-12345678" becomes "01012345678" and fails on its
        // leading 0 and its length; "8765432" passes.
        return tel != null && tel.matches("^[2-9]\\d{6,7}$");
    }

    /**
     * 索引文件和数据文件都存在，dir 为 null 时文件名即路径
     */
    public static boolean checkOffData(String dir, String idxFileName, String datFileName) {
        return checkFileExists(dir, idxFileName) && checkFileExists(dir, datFileName);
    }

    public static boolean checkFileExists(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /**
     * 以新任务启动外部界面，找不到可处理的应用时只打印异常
     */
    public static void startExternalActivity(Context context, Intent intent) {
        // Needed when context is not an Activity, since starting an activity from such a context
        // outside a new task fails; the flag is added to the caller's own Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已安装目标应用时启动它，否则用浏览器打开 link
     */
    public static void startExternalApp(Context context, String link, String pkg, Bundle extras) {
        Intent intent = null;
        if (!TextUtils.isEmpty(pkg)) {
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity, and that null sends control to the browser branch.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        startExternalActivity(context, intent);
    }

    /**
     * 按所有子项的高度设置 ListView 的高度（嵌在滚动控件中时使用），返回该高度
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports its natural
            // height without the list's width being applied.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows, so 3 rows of 40 px with a 2 px divider give 3*40 + 2*2 =
        // 124. An empty adapter gives 0, and max keeps the divider count from going negative.
        totalHeight += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        return totalHeight;
    }

    /**
     * 本次访问时间（秒）
     */
    public static String getViewts(Context context) {
        // Seconds since the Unix epoch from the current clock, so each setCookie call carries a
        // fresh value.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getVc(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    /**
     * 应用首次安装时间（秒）
     */
    public static String getIdts(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds and is divided by 1000 to match the seconds of
            // getViewts; "0" stands for an unknown install time.
            return String.valueOf(info.firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 运营商代码（MCC+MNC），如 46000
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager service the stat value is an empty string.
        return tm == null ? "" : tm.getSimOperator();
    }

    /**
     * wifi / mobile / none
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 宽x高，如 1080x1920
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so the two values swap when the device is
        // rotated.
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
