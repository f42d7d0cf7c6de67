/*
 * Manages the offline data package: it queues update checks and package downloads on the long
 * pool, seeds the data directory from a zip bundled in assets, and fetches and unpacks zips either
 * through DownloadFile or through Android's DownloadManager. The DownloadManager path spans calls:
 * enqueueDownload stores the target directory and file name in fields and the download id in
 * shared preferences, and the completion receiver later reads those fields to unzip, then clears
 * the id and unregisters itself. While an id is stored, further enqueueDownload calls queue
 * nothing.
 */
package com.velroto.superyellowpage.biz.home;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.framework.util.ThreadManager;
import com.velroto.framework.util.Logger;
import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.biz.LogicBizFactory;
import com.velroto.superyellowpage.download.DownloadFile;
import com.velroto.superyellowpage.download.ZipExtractor;
import com.velroto.superyellowpage.job.PkgDownloadJob;
import com.velroto.superyellowpage.job.PkgUpdateRequest;
import com.velroto.superyellowpage.modelbean.PkgInfo;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.FileUtil;
import com.velroto.superyellowpage.utils.Utils;
import com.velroto.superyellowpage.utils.ZipUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultPkgDownloader implements PkgDownloader {

    private static final String TAG = DefaultPkgDownloader.class.getSimpleName();
    /**
     * Preferences key for the DownloadManager id in flight; its presence makes enqueueDownload
     * skip queuing.
     */
    private static final String DOWNLOAD_ID_KEY = "downloadId";
    private Context context;
    private SharedPreferencesUtility prefs;
    /**
     * Assigned in enqueueDownload and used again by finishDownload, which runs only from the
     * receiver registered there.
     */
    private DownloadManager downloadManager;

    public DefaultPkgDownloader(Context context) {
        this.context = context;
        this.prefs = LogicBizFactory.createSharedPreferencesUtility(context);
        // a download id kept from an earlier process has no receiver left to finish it
        prefs.remove(DOWNLOAD_ID_KEY);
    }

    /**
     * Same pattern as the task factory: the request is queued on the long pool and results reach
     * only the listener.
     */
    @Override
    public void checkPkgUpdate(AsyncJobListener listener) {
        PkgUpdateRequest request = new PkgUpdateRequest(context);
        request.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(request);
    }

    @Override
    public void downloadPkg(AsyncJobListener listener, PkgInfo pkg) {
        PkgDownloadJob job = new PkgDownloadJob(context, pkg);
        job.addListener(listener);
        ThreadManager.getInstance().getLongPool().execute(job);
    }

    /**
     * Returns false only when copying or unzipping the asset fails. The asset is installed when
     * c0.json or city.json is missing, or when both exist but the version in the zip name is newer
     * than the installed one.
     */
    @Override
    public boolean initFile(String assetsApiKeyPath) {
        // The stored forward_url is reset to empty on every call, before any file checks.
        prefs.putString("forward_url", "");
        Logger.e(TAG, "default path:" + Constant.APP_DB_PATH);
        File cityFile = new File(Constant.APP_DB_PATH + "c0.json");
        File city = new File(Constant.APP_DB_PATH + "city.json");
        boolean fileExists = cityFile.exists() && city.exists();
        if (fileExists) {
            int version = LogicBizFactory.createCityDataBiz().getOfflineVersion();
            // version of the bundled zip, taken from its file name
            int zipVersion = parseZipVersion(assetsApiKeyPath);

            // For example, installed version 3 and an asset named 0_XXXX_5.zip, XXXX being the
            // first four API_KEY characters, give 5 > 3, so the asset replaces the data; an
            // unparsable name yields -1 and keeps the existing files.
            if (zipVersion > version) {
                return copyAndUnzipAsset(context, assetsApiKeyPath);
            }
        } else {
            return copyAndUnzipAsset(context, assetsApiKeyPath);
        }
        return true;
    }

    /**
     * Finds "0_", the first four API_KEY characters, "_", digits and "zip" anywhere in the name,
     * ignoring case, and returns the digits as a number; returns -1 when API_KEY is empty or
     * nothing matches. API_KEY needs at least four characters for substring.
     */
    private static int parseZipVersion(String defaultOfflineName) {
        if (TextUtils.isEmpty(Constant.API_KEY)) {
            return -1;
        }
        Pattern pattern = Pattern.compile("0_" + Constant.API_KEY.substring(0, 4) + "_(\\d*?).zip", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(defaultOfflineName);
        if (matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }
        return -1;
    }

    /**
     * Copies the asset zip into APP_DB_PATH, unpacks it there and deletes the copy; true only when
     * copy and unzip both succeed, and any unzip exception is logged and yields false.
     */
    private static boolean copyAndUnzipAsset(Context context, String zipName) {
        if (FileUtil.copyAssetsFile(context, Constant.APP_DB_PATH, zipName)) {
            File zipfile = new File(Constant.APP_DB_PATH + zipName);
            try {
                ZipUtils.upZipFile(zipfile, Constant.APP_DB_PATH);
                zipfile.delete();
                Logger.i(TAG, "解压缩文件成功...");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requires a non-empty API_KEY; the zip is named "0_" plus the key's first four characters,
     * which is the prefix downloadAndExtract checks before sending its update broadcast.
     */
    @Override
    public void downloadWithApiKey(PkgInfo pkgInfo) {
        if (Constant.API_KEY == null || Constant.API_KEY.length() <= 0) {
            throw new IllegalArgumentException("API_KEY is null,please check your code");
        }
        downloadAndExtract(pkgInfo, Constant.APP_SUB_DIRNAME, "0_" + Constant.API_KEY.substring(0, 4) + ".zip");
    }

    /**
     * Queues the package URL with the system DownloadManager and returns at once; unpacking
     * happens later in downloadReceiver. Nothing is queued while an earlier id is stored or when
     * the URL is null or empty.
     */
    @Override
    public void enqueueDownload(PkgInfo pkgInfo, String path, String subPath, String fileName) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // These are set before the stored-id check, so every call, even one that queues nothing,
        // replaces the directory and name the receiver will unzip.
        this.filePath = path + subPath;
        this.fileName = fileName;
        if (!prefs.contains(DOWNLOAD_ID_KEY)) {
            Logger.i("pkgDecoderApi", "start download");
            long id = -1;
            try {
                String urlStr = pkgInfo.getPkgUrl();

                if (urlStr == null || urlStr.length() <= 0) {
                    return;
                }
                Logger.i("pkgDecoderApi", "url = " + urlStr);
                Logger.i("pkgDecoderApi", "file path = " + filePath);
                Uri uri = Uri.parse(urlStr);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);

                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(urlStr));
                request.setMimeType(mimeString);
                request.setVisibleInDownloadsUi(true);
                // The destination depends on where path lies: with external storage available,
                // only paths under the external storage root get a public-directory destination;
                // otherwise only paths under the app files directory get an external-files
                // destination. If path matches neither or the directory cannot be created, no
                // destination is set and DownloadManager picks its default location.
                if (Utils.isExternalStorageAvailable(context)) {
                	if (path
                			.equals(Environment.getExternalStorageDirectory()
                					.getAbsolutePath())
                					|| path.contains(Environment
                							.getExternalStorageDirectory().getAbsolutePath())) {
                        if (ensureDirectory(filePath)) {
                            request.setDestinationInExternalPublicDir(subPath, fileName);
                            Logger.i("pkgDecoderApi", "1 path = " + filePath + " subPath=" + subPath);
                        } else {
                            Logger.i("pkg","创建目录失败");
                        }
                    }
                } else {
                	if (path
                			.equals(context
                					.getFilesDir()
                					.getAbsolutePath())
                					|| path.contains(context
                							.getFilesDir().getAbsolutePath())) {
                        if (ensureDirectory(filePath)) {
                            request.setDestinationInExternalFilesDir(context, subPath, this.fileName);
                            Logger.i("pkgDecoderApi", "2 path = " + filePath + " subPath=" + subPath);
                        } else {
                            Logger.i("pkg","创建目录失败");
                        }
                    }
                }

                request.setTitle("离线数据下载");
                // The id is stored before the receiver is registered, so if registration throws,
                // the catch block finds the id and cancels the download.
                id = downloadManager.enqueue(request);
                prefs.putLong(DOWNLOAD_ID_KEY, id);
                context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } catch (Exception e) {
                // Rollback runs only when an id was stored: the download is removed, the key
                // cleared so a later call can queue again, and the receiver unregistered. If
                // enqueue itself threw, id is still -1 and nothing is stored.
                if (prefs.contains(DOWNLOAD_ID_KEY)) {
                    if (id != -1) {
                        downloadManager.remove(id);
                    }
                    downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
                    prefs.remove(DOWNLOAD_ID_KEY);
                    if (downloadReceiver != null) {
                        context.unregisterReceiver(downloadReceiver);
                    }
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * True when path is already a directory or mkdirs creates it with any missing parents; false
     * when path exists as a plain file.
     */
    private static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * Registered for every ACTION_DOWNLOAD_COMPLETE broadcast; the id extra is only logged, and
     * finishing uses the stored path and name.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.v("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            finishDownload(context, filePath, fileName);
        }
    };

    /**
     * Unzips the finished file into its own directory and deletes it; a missing file is only
     * logged, and on an unzip error the file is deleted. In every case the stored id is removed
     * from DownloadManager and preferences and the receiver unregistered, which lets
     * enqueueDownload queue again.
     */
    private void finishDownload(Context context, String path, String fileName) {

        Logger.v("down", "下载完成");
        File f = new File(path + fileName);
        Logger.i("log", "path=" + path + " fileName=" + fileName);
        try {
            if (f.exists()) {
                ZipUtils.upZipFile(f, path);
                f.delete();
                Logger.i("down", "解压缩文件成功...");
            } else {
                Logger.i("down", "文件不存在...");

            }
        } catch (Exception e) {
            Logger.i("down", "下载失败...");
            if (f.exists()) {
                Logger.i("down", "删除文件");
                f.delete();
            }
            e.printStackTrace();
        }
        downloadManager.remove(prefs.getLong(DOWNLOAD_ID_KEY, 0));
        prefs.remove(DOWNLOAD_ID_KEY);
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Strips one trailing separator from destDir, so "data/" becomes "data", then uses BASE_PATH
     * plus destDir, creating only its last level with mkdir. The zip is checked for right after
     * DownloadFile.download returns; if present it is extracted and deleted.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void downloadAndExtract(PkgInfo pkg, String destDir, String zipName) {
        if (pkg == null || TextUtils.isEmpty(pkg.getPkgUrl())) {
            throw new IllegalArgumentException("pkg or url is null");
        }
        if (destDir.endsWith(File.separator)) {
            destDir = destDir.substring(0, destDir.length() - File.separator.length());
        }
        String path = Constant.BASE_PATH.concat(destDir);
        File file = new File(path);
        File downloadedZipFile = new File(file.getPath() + File.separator + zipName);
        if (!file.exists()) {
            file.mkdir();
        }
        DownloadFile.download(pkg.getPkgUrl(), downloadedZipFile, file);
        if (downloadedZipFile.exists()) {
            boolean extracted = extractZip(downloadedZipFile, file);
            downloadedZipFile.delete();
            // The broadcast goes out only after a successful extract of a zip whose name carries
            // the API_KEY prefix; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get
            // it too.
            if (extracted && !TextUtils.isEmpty(Constant.API_KEY) && zipName.contains(Constant.API_KEY.substring(0, 4))) {
                Intent intent = new Intent();
                intent.setAction("action.update.offline.file");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * The target directory is passed with a trailing separator, and the result is whatever
     * ZipExtractor.extract reports.
     */
    private static boolean extractZip(File downloadedZipFile, File file) {
        ZipExtractor ex = new ZipExtractor(downloadedZipFile.getPath(), file.getPath() + File.separator);
        return ex.extract();
    }

    /**
     * Shared across calls on one instance: written by enqueueDownload, read when the receiver
     * calls finishDownload.
     */
    private String filePath;
    private String fileName;
}
