package com.velroto.superyellowpage.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadFile {
    private static final int bufferSize = 8 * 1024;

    /**
     * Downloads into a temp file first, so savePath only ever receives a fully written file; on
     * failure, a failed rename included, the finally block deletes the temp file.
     */
    public static void download(String fromUrl, File savePath, File saveDir) {
        File tempFile = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            // The temp file is created in saveDir, so the rename moves it within that directory
            // tree.
            tempFile = File.createTempFile("download", ".tmp", saveDir);
            in = new URL(fromUrl).openStream();
            out = new BufferedOutputStream(new FileOutputStream(tempFile));
            copyStream(in, out);
            out.close();  // flushed before the rename, so savePath gets every byte
            if (tempFile.renameTo(savePath))
                tempFile = null;  // this tells the finally block not to delete tempFile
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (tempFile != null)
                try { tempFile.delete(); } catch (Exception e) { };
            if (in != null)
                try { in.close(); } catch (Exception e) { };
            if (out != null)
                try { out.close(); } catch (Exception e) { };
        }
    }

    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        final byte buffer[] = new byte[bufferSize];
        copyStream(in, out, buffer, buffer.length);
    }

    /**
     * bufferSize must not exceed buffer.length, or read throws IndexOutOfBoundsException.
     */
    public static void copyStream(InputStream in, OutputStream out,
        byte[] buffer, int bufferSize)
            throws IOException {
        int len;

        while (true) {
            try {
                // read may return fewer bytes than requested, so only len bytes are written.
                // Looping stops only at end of stream (-1).
                if ((len = in.read(buffer, 0, bufferSize)) == -1) break;
                out.write(buffer, 0, len);
            } catch(IOException e) {
                throw e;
            }
        }
    }
};
