/*
 * Provides string helpers: a SHA-1 hex digest, plain Base64, a gzip-then-Base64 encoder with its
 * inverse, and hex string and byte array conversion. encryptBASE64 and decrypt form a pair.
 * decrypt additionally URL-decodes its input before reversing the Base64 and gzip steps. Failures
 * are caught and returned as null, except md5, which returns "".
 */
package com.velroto.superyellowpage.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CipherUtil {

    private static final int BUFFER_SIZE = 1024;

    /**
     * 对字符串做SHA-1摘要，返回16进制字符串
     *
     * @param str
     * @return
     */
    public static String md5(String str) {
        // Hashes str.getBytes() in the platform default charset; SHA-1 gives 20 bytes, hence a
        // 40-character lowercase hex string.
        try {
            // 创建一个提供信息摘要算法的对象，初始化为SHA-1算法对象
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // 计算后获得摘要字节数组
            byte[] bs = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bs.length; i++) {
                String s = Integer.toHexString(0xFF & bs[i]);
                if (s.length() < 2)
                    sb.append(0);
                sb.append(s);
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /***
     * 对字符串base64编码
     *
     * @param str
     * @return
     */
    public static String base64(String str) {

        try {
            final byte[] textBytes = str.getBytes("UTF-8");
            // Base64.DEFAULT pads with '=' and inserts line breaks into long output.
            return new String(Base64.encode(textBytes, 0, textBytes.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param input
     * @return
     */
    public static String encryptBASE64(String input) {

        // Null or empty input returns null, not an empty encoding.
        if (null == input || input.length() == 0) {
            return null;
        }

        try {
            //创建字节输出流
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            //创建gzip输出流嵌套于字节输出流
            GZIPOutputStream gout = null;

            gout = new GZIPOutputStream(out);

            //写入相关数据到此流
            gout.write(input.getBytes("UTF-8"));

            // Closing the gzip stream writes the gzip trailer; taking the bytes before this would
            // give truncated data that decrypt could not inflate.
            gout.close();

            final byte[] bs = out.toByteArray();

            out.flush();

            out.close();
            return new String(Base64.encode(bs, 0, bs.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param str
     * @return
     */
    public static String decrypt(String str) {

        if (null == str || str.length() == 0) {
            return null;
        }

        try {
            // Undoes encryptBASE64 in reverse order, after URL-decoding: Base64-decode, then
            // gunzip, then read as UTF-8.
            str = URLDecoder.decode(str, "UTF-8");
            byte[] input = str.getBytes("UTF-8");

            byte[] bs = Base64.decode(input, 0, input.length, Base64.DEFAULT);
            final ByteArrayInputStream bis = new ByteArrayInputStream(bs);

            //Constructs a new stream that decompresses data read from the specified InputStream
            GZIPInputStream git = new GZIPInputStream(bis);
            final byte[] readbyte = new byte[BUFFER_SIZE];
            int rc = 0;
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((rc = git.read(readbyte, 0, BUFFER_SIZE)) != -1) {
                out.write(readbyte, 0, rc);
            }
            git.close();
            out.flush();
            byte[] b = out.toByteArray();
            out.close();
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把字符串形式的byte数组还原成二进制的byte数据
     *
     * @param s
     * @return
     */
    public static byte[] hexStringToBytes(String s) {

        if (s == null || s.equals("")) {
            return null;
        }

        // Two hex characters make one byte, and a trailing odd character is ignored. Example: "a1"
        // gives high 10 and low 1, (10 << 4) | 1 = 161, stored as byte -95; "0a1f" gives {0x0a,
        // 0x1f}.
        final int len = s.length() / 2;
        final char[] chars = s.toCharArray();
        final byte[] bs = new byte[len];
        for (int i = 0; i < len; i++) {
            final byte high = hexCharToByte(chars[i * 2]);
            final byte low = hexCharToByte(chars[i * 2 + 1]);
            bs[i] = (byte) (high << 4 | low);
        }
        return bs;
    }

    /**
     * 把字符串还原成指定的byte
     *
     * @param c
     * @return
     */
    private static byte hexCharToByte(char c) {
        // Only lowercase 0-9 and a-f map to 0-15, by their position in this string, so input must
        // be lowercase hex.
        return (byte) "0123456789abcdef".indexOf(c);
    }

    /**
     * 把二进制byte转换成字符串形式的byte数组
     *
     * 二进制的byte数据可以通过new String(byte []);并指定编码格式将其转换成字符串;
     * 如果想把二进制直接转成16进制的字符串，那可以按照{@link BytesUtil#bytesToHexString(byte[])} 方法处理
     *
     * @param bs
     * @return
     */
    public static String bytesToHexString(byte[] bs) {
        final StringBuilder sb = new StringBuilder("");
        // Unlike BytesUtil.bytesToHexString, null or empty input returns null; otherwise it yields
        // the same two lowercase hex characters per byte.
        if (bs == null || bs.length <= 0) {
            return null;
        }

        for (int i = 0; i < bs.length; i++) {
            final String s = Integer.toHexString(0xFF & bs[i]);
            if (s.length() < 2)
                sb.append(0);

            sb.append(s);
        }
        return sb.toString();
    }
}
