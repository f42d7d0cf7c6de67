/*
 * Unpacks a zip archive into an output directory, writing each file entry to a temp file in that
 * directory and then renaming it into place. The constructor creates the output directory and
 * allocates one buffer that is reused for every entry. extract walks the entries in order, skips
 * any whose resolved path falls outside the directory, and creates folders as needed. Entry names
 * are appended to outputDir by plain concatenation, so outputDir must end with a separator.
 */
package com.velroto.superyellowpage.download;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {
    private static final int bufferSize = 8 * 1024;

    private String zipPath;
    private String outputDir;
    private byte[] buffer;

    public ZipExtractor(String zipPath, String outputDir) {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
        this.buffer = new byte[bufferSize];
        makeDirectory("");
    }

    /**
     * Any IOException returns false, including one raised while opening the zip or checking a
     * path; the finally block then deletes a half-written temp file and closes the streams.
     */
    public final boolean extract() {
        InputStream in = null;
        ZipInputStream zipIn = null;
        OutputStream out = null;
        File tempFile = null;
        File tempDir = null;

        try {
            tempDir = new File(this.outputDir);
            ZipEntry entry = null;
            in = new FileInputStream(this.zipPath);
            zipIn = new ZipInputStream(in);
            while ((entry = zipIn.getNextEntry()) != null) {
                Log.d("Decompress", "Unzipping " + entry.getName());
                if (!isInsideOutputDir(entry.getName())) {
                    // skip entries that would land outside the output directory
                    continue;
                }
                if (entry.isDirectory()) {
                    makeDirectory(entry.getName());
                } else {
                    tempFile = File.createTempFile("decomp", ".tmp", tempDir);
                    out = new BufferedOutputStream(new FileOutputStream(tempFile));
                    // ZipInputStream reports -1 at the end of the current entry, so only this
                    // entry's bytes are copied.
                    DownloadFile.copyStream(zipIn, out, this.buffer, bufferSize);
                    zipIn.closeEntry();
                    out.close();
                    out = null;
                    // Parent folders are made here because an archive may list a file without its
                    // directory entries, or list those entries after the file.
                    new File(this.outputDir + entry.getName()).getParentFile().mkdirs();
                    tempFile.renameTo(new File(this.outputDir + entry.getName()));
                    tempFile = null;
                }
            }
            zipIn.close();
            zipIn = null;
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (tempFile != null)
                try {
                    tempFile.delete();
                } catch (Exception e) {};
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {};
            if (zipIn != null)
                try {
                    zipIn.closeEntry();
                } catch (Exception e) {};
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {};
        }
    }

    /**
     * With outputDir "/data/out/", entry "../x" resolves to "/data/x" and is rejected, while
     * "a/b.txt" passes; the appended separator keeps "/data/outer" from matching.
     */
    private boolean isInsideOutputDir(String name) throws IOException {
        String base = new File(this.outputDir).getCanonicalPath() + File.separator;
        return new File(this.outputDir + name).getCanonicalPath().startsWith(base);
    }

    private void makeDirectory(String dir) {
        File dirFile = new File(this.outputDir + dir);
        if (dirFile.isDirectory() == false) {
            dirFile.mkdirs();
        }
    }
};
