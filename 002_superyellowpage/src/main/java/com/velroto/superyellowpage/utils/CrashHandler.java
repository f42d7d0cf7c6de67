/*
 * Becomes the process-wide handler for uncaught exceptions once init has run. On a crash it writes
 * a text report to external storage through FileUtil, then hands the exception to the handler that
 * was the default before init. The report holds the time, package, app version, OS version, device
 * model, thread name and stack trace.
 */
package com.velroto.superyellowpage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写成 <sd卡>/.VelrotoPageCrashReport/crash-<时间>.log
 * （IntelligentCacheService 在 Wifi 下上传这些文件），再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "/.VelrotoPageCrashReport";

    /** 系统版本，上传时作为 android_version */
    public static String mVersionName;
    /** 设备型号，上传时作为 device_name */
    public static String mDeviceName;

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        mVersionName = Build.VERSION.RELEASE;
        mDeviceName = Build.MODEL;
        // The previous handler is read before this one is set; read afterwards, it would be this
        // object, and uncaughtException would call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first because the previous default handler may end the process.
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // Without mounted external storage the crash goes unrecorded but is still passed on.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Locale.US keeps the timestamp in ASCII digits whatever the device language. Two crashes
        // in the same second share a file name, and the later one overwrites the earlier.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time=" + time);
        pw.println("package=" + context.getPackageName());
        try {
            pw.println("app_version=" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pw.println("android_version=" + mVersionName);
        pw.println("device_name=" + mDeviceName);
        pw.println("thread=" + thread.getName());
        ex.printStackTrace(pw);
        pw.flush();
        FileUtil.writeJsonStrToDisk(sw.toString(),
                Environment.getExternalStorageDirectory() + CRASH_DIR, "crash-" + time + ".log");
    }
}
