/*
 * Reads and writes whole files as UTF-8 text and copies files out of the app's assets. Each method
 * opens its own streams and closes them in a finally block through close. IOExceptions are printed
 * rather than thrown, so readers return null, copyAssetsFile returns false, and writeJsonStrToDisk
 * gives no sign of failure.
 */
package com.velroto.superyellowpage.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地 json 文件的读写与 assets 文件拷贝（UTF-8）
 */
public class FileUtil {

    /**
     * 创建目录后覆盖写入 dir + fileName
     */
    public static void writeJsonStrToDisk(String content, String dir, String fileName) {
        // The mkdirs result is ignored; if the directory cannot be made, opening the stream fails
        // and that IOException is printed.
        new File(dir).mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // content must not be null: getBytes on null throws a NullPointerException, which the
            // IOException catch does not take.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 离线包中的 city.json（位于 Constant.APP_DB_PATH）
     */
    public static String readCityJsonStr() {
        return readJsonStrContent(Constant.APP_DB_PATH, "city.json");
    }

    /**
     * 文件不存在、读取失败或内容为空时返回 null
     */
    public static String readJsonStrContent(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(in, bos);
            String content = new String(bos.toByteArray(), "UTF-8");
            // The whole file is held in memory; an empty file gives "" here, which is turned into
            // null like a missing file.
            return content.length() == 0 ? null : content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * 把 assets 根目录下的 assetName 拷贝为 destDir + assetName，目录不存在时创建
     */
    public static boolean copyAssetsFile(Context context, String destDir, String assetName) {
        new File(destDir).mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(new File(destDir, assetName));
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * Copies in 8 KB blocks until read returns -1 and leaves both streams open for the caller to
     * close; HttpPostRequest uses it as well.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Accepts null, and a failure while closing is only printed, so it never changes a method's
     * result.
     */
    static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
