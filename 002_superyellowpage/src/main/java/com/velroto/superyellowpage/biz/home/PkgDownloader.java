/*
 * Contract for offline package work: update checks, listener-based downloads, seeding data from a
 * bundled asset zip, and downloads that are queued or fetched and unpacked into a directory.
 */
package com.velroto.superyellowpage.biz.home;

import com.ricky.android.common.job.AsyncJobListener;
import com.velroto.superyellowpage.modelbean.PkgInfo;

public interface PkgDownloader {
    void checkPkgUpdate(AsyncJobListener listener);

    void downloadPkg(AsyncJobListener listener, PkgInfo pkg);

    boolean initFile(String assetsApiKeyPath);

    void enqueueDownload(PkgInfo pkgInfo, String path, String subPath, String fileName);

    void downloadWithApiKey(PkgInfo pkgInfo);

    void downloadAndExtract(PkgInfo pkg, String destDir, String zipName);
}
