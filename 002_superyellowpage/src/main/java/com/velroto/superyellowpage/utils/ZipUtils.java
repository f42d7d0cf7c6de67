package com.velroto.superyellowpage.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 解压
 */
public class ZipUtils {

    /**
     * 把 zipFile 的所有条目解压到 folderPath 下（覆盖同名文件），folderPath 以 "/" 结尾
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        // folderPath does not actually need the trailing "/", because new File(folder, name) adds
        // the separator.
        File folder = new File(folderPath);
        folder.mkdirs();
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File dest = new File(folder, entry.getName());
                // Directory entries only create folders. Not every zip lists them, hence the
                // parent mkdirs below.
                if (entry.isDirectory()) {
                    dest.mkdirs();
                    continue;
                }
                // A file entry can come before its directory entry, or without one at all.
                dest.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(dest);
                try {
                    FileUtil.copy(in, out);
                } finally {
                    // Streams are closed per entry, so a large archive does not keep descriptors
                    // open.
                    FileUtil.close(in);
                    FileUtil.close(out);
                }
            }
        } finally {
            zf.close();
        }
    }
}
